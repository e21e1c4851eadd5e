/*
 * Generates six-digit verification codes and sends text messages through an HTTP gateway. A send
 * counts as successful only when the first line of the reply is exactly "ok".
 */
package com.sollator.ddc.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

/**
 * 短信验证码：生成 6 位随机码，经短信网关发送.
 */
public class VerificationCodeUtil {

	public static final String SMS_URL = "http://sms.gateway.example/sms/send?";

	/** 6 位随机验证码 */
	public static int genRandom() {
		// nextInt(900000) returns 0 to 899999, so the code falls between 100000 and 999999 and
		// always has six digits.
		return 100000 + new Random().nextInt(900000);
	}

	/** 网关应答 ok 时为 true（阻塞，须在后台线程调用） */
	public static boolean sendSms(String phone, String content) throws IOException {
		// The content is URL-encoded as UTF-8 so that spaces and Chinese text survive in the
		// query.
		URL url = new URL(SMS_URL + "phone=" + phone + "&content="
				+ URLEncoder.encode(content, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				conn.getInputStream(), "UTF-8"));
		String body = reader.readLine();
		reader.close();
		conn.disconnect();
		return "ok".equals(body);
	}
}
