/*
 * Holds one colour as three bytes kept in blue, green, red field order.
 */
package com.example.neonstatic;

class BGRColor {
	byte m_B;
	byte m_G;
	byte m_R;
	BGRColor()
	{
		
	}
	BGRColor(byte R,byte G,byte B)
	{
		m_B=B;
		m_G=G;
		m_R=R;
	}
}
