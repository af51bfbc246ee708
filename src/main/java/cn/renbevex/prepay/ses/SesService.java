/*
 * Supplies the token service; each getTokenService call returns a fresh TokenService instance.
 */
package cn.renbevex.prepay.ses;

import cn.renbevex.prepay.ses.services.TokenService;
import cn.renbevex.prepay.ses.services.TokenServiceInf;

/**
 * 
 * 类描述：SES服务入口，提供令牌服务
 */
public class SesService {

	public static TokenServiceInf getTokenService() {
		return new TokenService();
	}
}
