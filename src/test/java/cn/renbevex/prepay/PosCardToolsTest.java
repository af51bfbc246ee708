/*
 * Checks the card image that PosCardTools builds and edits. openCardAccount returns a
 * 240-character hex card. readCardAccount parses that card back into a JSON string of named
 * fields. The update methods leave the card alone and return JSON write instructions that list the
 * offsets to change and the new hex at each. Every test starts from a card made by openCard with
 * the same card, agent, IMEI, password and balance, so the expected offsets and bytes stay fixed.
 * Refusals are checked by respCode and by exact message text.
 */
package cn.renbevex.prepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class PosCardToolsTest {

	/**
	 * Only the flag and the recharge token vary between calls; the other fields are fixed so that
	 * reads and write instructions can be compared exactly. The data of the ResultData is cast to
	 * String because it holds the card hex.
	 */
	private static String openCard(String flag, String rechargeToken) {
		return (String) PosCardTools.openCardAccount(flag, "1001", "2002", "860000000000001", "12345678", "88.50", rechargeToken).getData();
	}

	/**
	 * The data here is a JSON text, not an object, so it is parsed before fields are read.
	 */
	private static JSONObject read(String card) {
		return JSONObject.parseObject((String) PosCardTools.readCardAccount(card).getData());
	}

	@Test
	public void openedCardReadsBack() {
		// With an empty flag and an empty token, the card reads back with status "1" and a
		// recharge token of twenty F characters.
		String card = openCard("", "");
		assertEquals(240, card.length());
		JSONObject account = read(card);
		assertEquals("1001", account.getString("cardId"));
		assertEquals("2002", account.getString("agentId"));
		assertEquals("860000000000001", account.getString("imei"));
		assertEquals("12345678", account.getString("password"));
		assertEquals("88.50", account.getString("balance"));
		assertEquals("FFFFFFFFFFFFFFFFFFFF", account.getString("rechargeToken"));
		assertEquals("1", account.getString("status"));

		// Flag "1" also gives status "1", while flag "5" gives status "8", and a supplied 20-digit
		// token is stored unchanged.
		assertEquals("1", read(openCard("1", "")).getString("status"));
		JSONObject other = read(openCard("5", "12345678901234567890"));
		assertEquals("8", other.getString("status"));
		assertEquals("12345678901234567890", other.getString("rechargeToken"));

		// 大额余额不丢分
		String big = (String) PosCardTools.openCardAccount("", "1001", "2002", "860000000000001", "12345678", "200000.01", "").getData();
		assertEquals("200000.01", read(big).getString("balance"));
		// writeCardData is given nulls for the fields it should keep, so only the balance on the
		// original card changes. The second value also crosses 200000 and must keep its cents.
		assertEquals("300000.03", read((String) PosCardTools.writeCardData("2", "1001", null, null, null, null, "300000.03", "", card).getData()).getString("balance"));
	}

	@Test
	public void cardWithWrongChecksumIsIllegal() {
		String card = openCard("", "");
		// Characters 106 and 107 are byte 53, the byte the update test calls the check byte.
		// Writing 00 there makes the stored check disagree with the data, so the read is refused
		// with respCode -1.
		ResultData r = PosCardTools.readCardAccount(card.substring(0, 106) + "00" + card.substring(108));
		assertEquals(-1, r.getRespCode());
		assertEquals("Card Illeagl", r.getRespMsg());
	}

	@Test
	public void updatesReturnWriteInstructionsForChangedBytes() {
		String card = openCard("", "");
		// Each update result must carry this verify fragment along with its write instructions.
		String verify = "\"verify\":{\"offset\":[35],\"value\":[\"C20190528000001\"]}";

		// 状态字节13、余额字节41-42（8850->10025）、校验字节53，偏移从32起算
		JSONObject balance = JSONObject.parseObject((String) PosCardTools.updateCardBalance("1001", card, "100.25").getData());
		// Offsets are 32 plus the byte index: 45 = 32+13, 73 = 32+41 and 85 = 32+53. The new
		// balance 100.25 becomes 10025, which is 0x2729 in the two balance bytes.
		assertEquals("{\"offset\":[45,73,85],\"value\":[\"02\",\"2729\",\"2B\"]}", balance.getString("write"));
		assertEquals("b62307", balance.getString("passwd"));
		assertTrue(balance.toString().contains(verify));

		// Offset 66 is 32+34, where the new password digits are written as given. The status byte
		// again becomes 02, and the check byte is recomputed to CB.
		JSONObject password = JSONObject.parseObject((String) PosCardTools.updateCardPassword("1001", card, "12345678", "87654321").getData());
		assertEquals("{\"offset\":[45,66,85],\"value\":[\"02\",\"87654321\",\"CB\"]}", password.getString("write"));

		// The status byte becomes 04. The 20-digit token fills ten bytes from offset 75 (byte 43),
		// so the bytes continue straight into check byte 53; that is why E3 is joined to the token
		// rather than listed at its own offset.
		JSONObject token = JSONObject.parseObject((String) PosCardTools.rechargeCardToken("1001", card, "12345678901234567890").getData());
		assertEquals("{\"offset\":[45,75],\"value\":[\"04\",\"12345678901234567890E3\"]}", token.getString("write"));
	}

	@Test
	public void missingOrWrongInformationIsRefused() {
		String card = openCard("", "");
		// The old password must match the one on the card before a new one is accepted.
		ResultData wrongPassword = PosCardTools.updateCardPassword("1001", card, "11111111", "87654321");
		assertEquals(-1, wrongPassword.getRespCode());
		assertEquals("password error", wrongPassword.getRespMsg());
		// A card id that differs from the one on the card ("1002" against "1001") is refused.
		assertEquals(-1, PosCardTools.updateCardBalance("1002", card, "1").getRespCode());
		// Opening with an empty agent id is refused with -1.
		assertEquals(-1, PosCardTools.openCardAccount("", "1001", "", "860000000000001", "1", "1", "").getRespCode());
		assertEquals(-1, PosCardTools.updateCardBalance("1001", "", "1").getRespCode());
		assertEquals(-1, PosCardTools.updateCardBalance("1001", card, "").getRespCode());
		// An empty old password or an empty recharge token gives -2, where the checks above give
		// -1.
		assertEquals(-2, PosCardTools.updateCardPassword("1001", card, "", "87654321").getRespCode());
		assertEquals(-2, PosCardTools.rechargeCardToken("1001", card, "").getRespCode());
		// The update path also checks the check byte and refuses a tampered card with the same
		// message.
		ResultData illegal = PosCardTools.updateCardBalance("1001", card.substring(0, 106) + "00" + card.substring(108), "1");
		assertEquals("Card Illeagl", illegal.getRespMsg());
	}
}
