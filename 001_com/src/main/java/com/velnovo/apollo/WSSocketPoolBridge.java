/*
 * Static entry points that forward to a single shared WSSocketPool. They parse the port from text
 * and return the pool's int codes. init must run before any other call, since the others use the
 * pool field directly.
 */
package com.velnovo.apollo;

public class WSSocketPoolBridge 
{
	public static void init()
	{
		// Repeated init calls keep the existing pool and its open connections.
		if (mWSSocketPool != null) return;

		mWSSocketPool = new WSSocketPool();
	}

	public static int connect(int conId,  String ipAddr,  String port)
	{
		int portNumber = 0;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException  ex) {
			// -2 is returned when the port is not a decimal integer, for example "443x", and the
			// pool is never reached.
			return -2;
		}

		return mWSSocketPool.connect(conId, ipAddr, portNumber);
	}

	public static int recv(int conId, byte[] buff)
	{
		return mWSSocketPool.recv(conId, buff);
	}

	public static int send(int conId, byte[] buff)
	{
		return mWSSocketPool.send(conId, buff);
	}

	public static int close(int conId)
	{
		return mWSSocketPool.close(conId);
	}


	private static WSSocketPool mWSSocketPool;

	private static String LOGTAG = "WSSocketPool";
}
