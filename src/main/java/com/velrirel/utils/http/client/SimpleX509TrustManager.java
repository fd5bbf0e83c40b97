/*
 * Accepts a server certificate chain only if it passes both the platform trust manager built from
 * the given KeyStore and a SHA-1 fingerprint match of the leaf certificate against a fixed list.
 * If the constructor finds no trust manager, any non-null chain is rejected with a
 * CertificateException. byte2HexFormatted yields uppercase hex, and entries are compared
 * case-insensitively.
 */
package com.velrirel.utils.http.client;

import android.util.Log;

import com.velrirel.utils.util.LogUtil;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SimpleX509TrustManager implements X509TrustManager {
	// 默认的信任管理器X509TrustManager实例
	private X509TrustManager standardTrustManager;

	/**
	 * 构造函数，根据给定的KeyStore初始化默认的信任管理器.
	 */
	public SimpleX509TrustManager(final KeyStore keyStore) {
		super();
		try {
			// TrustManagerFactory实例有预设的信任证书
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance("X509");
			// Per the JSSE API, a null KeyStore makes the factory use the platform's default
			// trusted certificates.
			factory.init(keyStore);
			TrustManager[] trustmanagers = factory.getTrustManagers();
			// 判断是否存在trust manager
			if (trustmanagers == null || trustmanagers.length == 0) {
				throw new NoSuchAlgorithmException("no trust manager found.");
			}
			// Only the first manager is used; a failed cast to X509TrustManager is caught below
			// like any other error.
			this.standardTrustManager = (X509TrustManager) trustmanagers[0];

		} catch (Exception e) {
			// Any failure leaves the field null, which checkServerTrusted turns into a
			// CertificateException.
			this.standardTrustManager = null;
		}
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
	 *      String)
	 */
	@Override
	public void checkClientTrusted(final X509Certificate[] x509certificates,
			final String s) throws CertificateException {
		// Client chains are not examined; this only logs.
		LogUtil.d("checkClientTrusted ");
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
	 *      String)
	 */
	@Override
	public void checkServerTrusted(final X509Certificate[] certificates,
			final String s) throws CertificateException {
		LogUtil.d(
                "VelriRel", "=====================================================");
		String[] checkFingerprints = { "6B102800B4DD8D4573DD15F209917464D85FDFC2",
				"509763764DFCDD9C930E8C43D08629D0CEB822F4",
				"F772F35C711D95E159C6FD49D5B2E9F0052F6097",
				"f0f0aba6c6cfabe1b1cb81817e410d54747380d4",
				"4bef1d43bc5e3f8b58c0d9c8d0557c2d43b54478",
				"21B9E65F1D57382E73A5926DD190F92DBFF40553",
				"39EDD0181275EEAE00E6763AEB8E9094DEA765B5",
				"01F28F00F74DCBD22B6452CF329EF7271EC89261",
				"62B7FEAE021FA3A1A235154E80A18B5F41B11105",
				"648162FD7DF20AA255F3F7994D2377C53D2E6881",
				"647E6F2080F2386EA13E186AB1F03EF355F4ADEE",
				"61C55F7F973F7F3D02EE0C44B22B0A026FA91CDC",
				"8D4913B0E16C2FBEE4E31C0D6ED07EB3E8216680",
				"" };
		List<String> valuelist = new ArrayList<String>(
				Arrays.asList(checkFingerprints));

		// A null chain is rejected first; with exactly one certificate its validity period is
		// checked before the platform check, so an expired lone certificate fails there.
		if (certificates == null) {
			throw new IllegalArgumentException("there were no certificates.");
		} else if (certificates.length == 1) {
			// 只有一个证书时先检查其有效期
			certificates[0].checkValidity();
		}
		// 证书链统一交由默认的 trust manager校验
		if (this.standardTrustManager == null) {
			throw new CertificateException(
					"there were one more certificates but no trust manager found.");
		}
		// Runs before the fingerprint match, so a chain must pass both; its exceptions propagate
		// unchanged.
		this.standardTrustManager.checkServerTrusted(certificates, s);
		X509Certificate cert = certificates[0];

		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// SHA-1 over the DER encoding of the leaf, certificates[0], gives 20 bytes, formatted
			// as 40 hex characters.
			byte[] digest = md.digest(cert.getEncoded());
			String fingerprintFormated = this.byte2HexFormatted(digest);
			boolean checkresult = false;
			for (String tmp : valuelist) {
				if (tmp.equalsIgnoreCase(fingerprintFormated)) {
					checkresult = true;
				}
			}
			Log.d(SimpleX509TrustManager.class.getSimpleName(), "指纹:"
					+ fingerprintFormated);
			if (checkresult) {

			} else {
				Log.d(SimpleX509TrustManager.class.getSimpleName(),
						"there were one more certificates but no trust manager found."
								+ fingerprintFormated);

				throw new CertificateException(
						"there were one more certificates but no trust manager found.");
			}
		} catch (NoSuchAlgorithmException nsae) {
			// If SHA-1 is unavailable or the certificate cannot be encoded, the error is only
			// logged and the method returns without throwing.
			LogUtil.e("testingMode error %s", nsae.getMessage());
		} catch (CertificateEncodingException cee) {
			LogUtil.e("testingMode error %s", cee.getMessage());
		}
	}

	/**
	 * To byte2 hex formatted.
	 * 
	 * @param bytes
	 *            the bytes
	 * @return the string
	 */
	private String byte2HexFormatted(final byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);// 使用bytes的长度乘以2
		for (byte b : bytes) {
			// toHexString sign-extends negative bytes, so (byte)0xAB yields ffffffab and the
			// default branch keeps the last two digits, ab; 0x0A yields a, which case 1 pads to 0a
			// before falling through to break.
			String s = Integer.toHexString(b);
			int length = s.length();
			switch (length) {
			case 1:
				s = "0" + s;
			case 2:
				break;
			default:
				s = s.substring(length - 2, length);
				break;
			}
			sb.append(s.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		LogUtil.d("getAcceptedIssuers");
		// An empty array means no issuer list is offered to peers.
		return new X509Certificate[0];
	}
}
