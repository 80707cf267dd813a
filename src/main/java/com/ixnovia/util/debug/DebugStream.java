/*
 * Wraps an input stream so that its whole content is read during construction, printed to standard
 * output, and then served again from memory. Any failure while reading is rethrown as a
 * RuntimeException. The three read methods take their bytes only from the in-memory copy.
 */
package com.ixnovia.util.debug;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DebugStream extends FilterInputStream
{
	/**
	 * Size of each chunk read from the underlying stream.
	 */
	private static final int BL = 2048;
	
	private ByteArrayInputStream bais;
	
	public DebugStream(InputStream is)
	{
		super(is);
		
		try
		{
			predecti();
		}
		catch(Exception ex)
		{
			throw new RuntimeException("\n\n ?????????????????? \n", ex);
		}
	}

	public int read() throws IOException
	{
		return bais.read();
	}

	public int read(byte[] buffer, int start, int len) throws IOException
	{
		return bais.read(buffer, start, len);
	}

	public int read(byte[] buffer) throws IOException
	{
		return bais.read(buffer);
	}

	// reads the whole underlying stream, prints it and buffers it for later reads
	private void predecti() throws IOException
	{
		List buffery = new ArrayList();
		int celkem = 0;
		
		while (true)
		{
			// A fresh array is needed for every read, because the list keeps each array until they
			// are joined.
			byte[] buffer = new byte[BL];
			
			int pocet = in.read(buffer);
			if (pocet < 0)
				break;
			
			celkem += pocet;
			
			// pocet records how many bytes of this chunk are valid, since a read may fill less
			// than BL. Example: reads of 2048, 2048 and 904 bytes give celkem 5000 and a 5000-byte
			// result.
			buffery.add(new Prepravka(pocet, buffer));
		}
	
		byte[] buffer = new byte[celkem]; 
		int index = 0;
		for (Iterator bit=buffery.iterator(); bit.hasNext();)
		{
			Prepravka p = (Prepravka)bit.next();
			System.arraycopy(p.buffer, 0, buffer, index, p.pocet);
			index += p.pocet;
		}
		
		// The bytes are decoded with the platform default charset only for printing. Reads still
		// return the raw bytes.
		System.out.println(new String(buffer));
		this.bais = new ByteArrayInputStream(buffer);
	}

	private static class Prepravka 
	{
		int pocet;
		
		byte[] buffer;
		
		Prepravka(int pocet, byte[] buf)
		{
			this.pocet = pocet;
			this.buffer = buf;
		}
	}	
}
