/*
 * A Vector of Byte objects used as a growable byte buffer. Bytes are added from strings or arrays
 * and read back with toBytes or toString, which uses the platform default charset. find searches
 * for a string's bytes, replace swaps the first match, and getElement pulls out the bytes between
 * <name> and </name>.
 */
package mobile.accushift;

import java.util.List;
import java.util.Vector;

public class ByteVector extends Vector
{	
	public ByteVector()
	{
		super();		
	}
	
	public ByteVector(List elements)
	{
		super(elements);
	}
	
	/**
	 * Every element must be a Byte, or the cast throws ClassCastException.
	 */
	public String toString()
	{
		// convert self to bytes, then to String
		
		int elementCount=size();
		
		byte[] workarea = new byte[elementCount];
		Object[] objarea=toArray();
		
		for (int i=0; i<elementCount; i++)
			{
			workarea[i]=((Byte) objarea[i]).byteValue();
			}
		
		return new String(workarea);
		
	}
	
	public byte[] toBytes()
	{
		// convert self to bytes
		
		int elementCount=size();
		
		byte[] workarea = new byte[elementCount];
		Object[] objarea=toArray();
		
		for (int i=0; i<elementCount; i++)
			{
			workarea[i]=((Byte) objarea[i]).byteValue();
			}
		
		return workarea;
	}

	// replace the first instance of target in vector with replacement
	public void replace(String target, String replacement)
	{
		int insertionLength=replacement.length();
		int targetLength=target.length();
		byte[] targetValue=target.getBytes();
		byte[] replacementValue=replacement.getBytes();

		// find it, remove it, and insert
		int targetFoundIndex=-1;
		// Last start index that leaves room for the whole target: with size 10 and a 3-byte
		// target, starts 0 to 7 are tried.
		int searchEnd=size()-targetLength+1;
		boolean targetFound=false;
		// A start is kept only if the first byte and then every following byte match; on a
		// mismatch the inner loop jumps to its end and the search goes on at the next index,
		// stopping at the first full match.
		for (int i=0; targetFound == false && i < searchEnd; i++)
			{
			if (((Byte) get(i)).byteValue() == targetValue[0])
			{
				targetFound=true;
				targetFoundIndex=i;	
				for (int j=1; j < targetLength; j++)
				{
					if (((Byte) get(i+j)).byteValue() != targetValue[j])
					{
					// a character does not match, no match at this starting point
					targetFound = false;
					}
					if (targetFound == false)
					{
						j=targetLength;		// fast forward loop - no match
					}
				}
			}
			}
		if (targetFound)
		{
			// The old bytes are removed, then the replacement bytes are inserted one by one at the
			// same position.
			removeRange(targetFoundIndex,targetFoundIndex+targetLength);
			for (int i=targetFoundIndex; i < targetFoundIndex+insertionLength; i++)
			{
				add(i,new Byte(replacementValue[i-targetFoundIndex]));
			}
		}

	}
	
	public byte[] getElement(String element)
	{
		byte[] extract = null;
		// For "<id>42</id>" at index 0: taglen is 4, firstByte is 4 and the end is 6, so "42" is
		// returned. The result is null when the opening tag is absent, the content is empty, or
		// the closing tag is missing (-1).
		int elementStart=find("<"+element+">");
		
		if (elementStart > -1)
			{
			int elementEnd=find("</"+element+">");
			
			int taglen=element.length()+2;
			
			int firstByte=elementStart+taglen;
			int lastByte=elementEnd;
			
			if (lastByte > firstByte)
				{
				extract = new byte[lastByte-firstByte];
				for (int i=firstByte; i < lastByte; i++)
					{
					extract[i-firstByte]=((Byte) get(i)).byteValue();
					}
				}
			}
	
		return extract;
	}	

	/**
	 * Returns the index of the first match, or -1 when there is none or the target is longer than
	 * the buffer.
	 */
	public int find(String target)
	{
		int returnIndex=-1;
		int targetLength=target.length();
		byte[] targetValue=target.getBytes();

		int targetFoundIndex=0;
		int searchEnd=size()-targetLength+1;
		boolean targetFound=false;
		for (int i=0; targetFound == false && i < searchEnd; i++)
			{
			if (((Byte) get(i)).byteValue() == targetValue[0])
			{
				targetFound=true;
				targetFoundIndex=i;	
				for (int j=1; j < targetLength; j++)
				{
					if (((Byte) get(i+j)).byteValue() != targetValue[j])
					{
					// a character does not match, no match at this starting point
					targetFound = false;
					}
					if (targetFound == false)
					{
						j=targetLength;		// fast forward loop - no match
					}
				}
			}
			}
		if (targetFound)
		{
			returnIndex=targetFoundIndex;
		}
		
		return returnIndex;
		
	}

	public void appendString(String insert)
	{
		byte[] insertValue=insert.getBytes();
		int insertLength=insertValue.length;

		for (int i=0; i<insertLength; i++)
		{
			add(new Byte(insertValue[i]));
			// True at i = 0 and every 100000 bytes after: it prints progress and requests garbage
			// collection.
			if ((i % 100000) == 0)
			{
				System.out.println("completed "+i+"");
				Runtime.getRuntime().gc();
			}
		}
	}

	public void appendBytes(byte[] insert)
	{
		for (byte b:insert)
		{
			// Each byte is autoboxed to a Byte.
			add(b);
		}
	}

	public void appendBytes(byte[] insert, int length)
	{
		int actualLength=0;
		int insertLength=insert.length;

		// Copies the smaller of length and the array size.
		if (insertLength <= length)
			actualLength=insertLength;
		else
			actualLength=length;

		for (int i=0; i<actualLength; i++)
			{
			add(insert[i]);
			}
	}

	public void appendBytes(byte[] insert, int offset, int length)
	{
		if (insert == null)
			return;

		// The end is clamped to the array length; a null array adds nothing.
		int end=offset+length;
		if (end > insert.length)
			end=insert.length;

		for (int i=offset; i<end; i++)
		{
			add(insert[i]);
		}

	}
}
