/*
 * Keeps TLS connections in a map keyed by caller-chosen integer ids, one WSSocket each, and turns
 * every operation into an int result. Zero or a positive byte count means success. The negative
 * codes are -12 for a failed connect or host check, -13 for a failed setup, -21 for an unknown id,
 * -22 for a failed write, -23 for a failed close or an interrupted read, and -33 for a buffer that
 * is too small.
 */
package com.velnovo.apollo;

import android.util.Log;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class WSSocketPool
{	
	public int close(int conId)
	{
		Log.i(LOGTAG, "close  cid:" + conId );
		WSSocket sock = mSockets.get(conId);
		// -21 means the id was never registered by a successful connect.
		if (sock == null) return -21;
		
		try 
		{
			sock.close();
		} catch (IOException e) {
			e.printStackTrace();
			return -23;
		}

		return 0;
	}

	public int connect(int conId,  String ipAddr,  int port)
	{
		Log.i(LOGTAG, "connect  cid:" + conId + " host:" + ipAddr.toString() + " port:" + port);

		SSLSocketFactory sslSocketFactory = getSocketFactory();

		SSLSocket socket;
		try {
			socket = (SSLSocket)sslSocketFactory.createSocket(ipAddr, port);
			// The certificate in the handshake session must match the requested host name;
			// otherwise the socket is closed and the result is the same -12 as a connect failure.
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(ipAddr, socket.getSession())) {
				socket.close();
				return -12;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -12;
		}
		
		WSSocket wsSocket = new WSSocket();
		
		try {
			wsSocket.init(socket);
		} catch (IOException e) {
			e.printStackTrace();
			return -13;
		}

		// Registering only after init succeeds means a failed setup leaves no entry, and reusing
		// an id replaces the earlier socket in the map.
		mSockets.put(conId, wsSocket);

		return 0;
	}

	public int recv(int conId, byte[] buff)
	{
		WSSocket sock = mSockets.get(conId);
		if (sock == null) return -21;
		
		try {
			byte[] data = sock.read();
			if (data != null  ) {
				// For example, a 1024-byte chunk with a 512-byte buff gives -33.
				if (buff.length < data.length)
					return -33;

				System.arraycopy(data, 0, buff, 0, data.length);
				return data.length;
			}
		} catch (InterruptedException e) {
			
			e.printStackTrace();
			return -23;
		}

		// 0 means no data is queued yet, which callers can tell apart from the negative error
		// codes.
		return 0;
	}

	public int send(int conId, byte[] buff)
	{
		WSSocket sock = mSockets.get(conId);
		if (sock == null) return -21;
		
		try {
			sock.writeBytes(buff);
		} catch (IOException e) {
			e.printStackTrace();
			return -22;
		}
		
		// Success reports the full array length because writeBytes writes the whole array in one
		// call.
		return buff.length;
	}


	public SSLSocketFactory getSocketFactory()
	{
	  SSLContext mSSLContext = null;

	  try {
		mSSLContext = SSLContext.getInstance("TLS");
		// default trust managers: server certificates are validated against the system trust store
		mSSLContext.init(null, null, new SecureRandom());
	  } catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	  } catch (KeyManagementException e) {
		e.printStackTrace();
	  }

	  return mSSLContext != null ? mSSLContext.getSocketFactory() : null;
	}


   private HashMap<Integer, WSSocket> mSockets = new HashMap<Integer, WSSocket>();

   private static String LOGTAG = "WSSocketPool";
}
