/*
 * Wraps a connected SSLSocket so that incoming bytes are read on a background thread and buffered
 * as chunks in a bounded queue. Callers can then poll for data without blocking, while writes go
 * straight to the socket. init must be called first; until then read returns null and writeBytes
 * does nothing.
 */
package com.velnovo.apollo;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLSocket;

public class WSSocket 
	implements Runnable
{		
	public void close()
		throws IOException
	{
		socket.close();
	}

	public void init(SSLSocket sslSocket) 
		throws IOException
	{
		socket = sslSocket;		
		// The 500 ms timeout wakes each blocking read in run() with SocketTimeoutException, which
		// the loop ignores before it reads again.
		socket.setSoTimeout(500);
		outputStream = new DataOutputStream(socket.getOutputStream());
		inputStream = new DataInputStream(socket.getInputStream());
		// The reader thread starts only after both streams are set, because run() returns at once
		// if inputStream is null.
		new Thread(this).start();
	}

	public final byte[] read()
		throws InterruptedException
	{
		if (inputStream == null) {
			return null;
		}

		// Returning null on an empty queue keeps the caller from blocking; otherwise take() hands
		// over the oldest chunk.
		if (msgQueue.size() == 0) {
			return null;
		}

		return msgQueue.take();		
	}

	public void run()
	{
		if (inputStream == null) { return; }
		
		int maxBufferSize =  1024;
		while(true)
		{
			try {
				byte[] inputBytes = new byte[maxBufferSize];
				// A read returns -1 at end of stream, which ends the loop and the thread.
				int usedSize = inputStream.read(inputBytes);
				if (usedSize > 0) {
					// put blocks this thread while 128 chunks are queued, so reading from the
					// socket pauses until read() drains one.
					msgQueue.put(Arrays.copyOfRange(inputBytes, 0, usedSize));
				} else if (usedSize < 0) {
					break;
				}
			} catch (InterruptedException e) {
			} catch (SocketTimeoutException e) { 
			} catch (IOException e) {
				Log.i(LOGTAG, "WSScoekt got IOException and close ");
				break;
			}
		}
	}

	public final void writeBytes(byte[] msg)
		throws IOException
	{
		if (outputStream == null) return;

		outputStream.write(msg, 0, msg.length);
	}

	private SSLSocket socket;
	private DataInputStream inputStream;
	private DataOutputStream outputStream;

	private LinkedBlockingQueue<byte []> msgQueue = new LinkedBlockingQueue<byte []>(128);

	private static String LOGTAG = "WSSocket";
}
