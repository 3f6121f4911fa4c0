/*
 * Presents a byte array as an InputStream by copying bytes from a read position that only moves
 * forward. It reports -1 once every byte has been read.
 */
package org.altarix.greektomelite;

import java.io.IOException;
import java.io.InputStream;

class ZippedInputStream extends InputStream
{
	private byte[] mOneByteArray, mZippedBytes;
	private int mFilePos;
	private boolean mReady=false;

	public ZippedInputStream(byte[] bytes) throws IOException
	{
		super();
		mFilePos = 0;
		mOneByteArray = new byte[1];
		mZippedBytes = bytes;
	}


	@Override
	public int available()
	{
		return mZippedBytes.length - mFilePos;
	}

	@Override
	public int read() throws IOException
	{
		// The single-byte read goes through the array read and masks the result to 0 to 255, so -1
		// is returned only at end of data.
		int num = read(mOneByteArray, 0, 1);
		return (num == -1 ? -1 : (mOneByteArray[0] & 0xFF));
	}

	@Override
	public int read(byte[] buffer) throws IOException
	{
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException
	{
		int num = 0;
		int size = mZippedBytes.length;
		// Copies at most length bytes and stops at the end of the array. A request of length 0, or
		// a read after the end, returns -1.
		while (length-->0 && mFilePos < size)
		{
			buffer[offset++]=mZippedBytes[mFilePos++]; num++;
		}
		if (num == 0)
		{
			mReady = false;
			return -1;
		}
		return num;
	}

	@Override
	public void close()
	{
		mReady = false;
		mZippedBytes=null;
	}

	public boolean ready() { return true;}
}
