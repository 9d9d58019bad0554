/*
 * Describes a named colour ramp and expands it into a list of int colours through getColor. A ramp
 * is either RampCount gradient segments built from StartColor and RampStep, or a flat Colors array
 * of solid colours. getColor uses the gradient form when RampCount is positive and the solid list
 * otherwise.
 */
package com.example.neonstatic;

import java.util.ArrayList;
import java.util.List;

public class ColorRamp {
	private String Name;
	private int Index;
	private int RampCount;
	private int[] StartColor;
	private int[] EndColor;
	private int[] RampStep;
	private int[] Colors;
	
	public static int[] IndexArray = new int[]{
		0,1,2,3,4,5,6,7,8,9,256,512,768,1024,1280,1536,1792,2048,2304,2560,2816,3072,3328,3584,3840
	};
	
	public static List<Integer> getColor(int index)
	{
		ColorRamp clrRamp = HelloNeon.GetColorRampByIndex(index);
		// An index with no registered ramp gives null, not an empty list.
		if(clrRamp == null)
		{
			return null;
		}

		List<Integer> ls = new ArrayList<Integer>();

		if(clrRamp.getRampCount() > 0)
		{
			for(int i = 0; i < clrRamp.getRampCount(); i++)
			{
				for(int j = 0; j < 256; j++)
				{
					int clr;
					// Even segments climb from StartColor by RampStep per entry and odd ones
					// descend, so adjacent segments run back and forth; each segment adds 256
					// entries.
					if(i % 2 == 0)
					{
						clr = clrRamp.StartColor[i] + clrRamp.RampStep[i] * j;
					}
					else
					{
						clr = clrRamp.StartColor[i] - clrRamp.RampStep[i] * j;
					}

					ls.add(clr);
				}
			}
		}
		else
		{
			// A null or empty colour array leaves the result empty.
			if(clrRamp.getColors() != null && clrRamp.getColors().length > 0)
			{
				// The solid colours share 256 entries: with 3 colours step is 85, the first two
				// fill 85 each and the last takes 256 - 2*85 = 86.
				int step = 256 / clrRamp.getColors().length;
				for(int i = 0; i < clrRamp.getColors().length; i++)
				{
					int loop;
					if(i+1 < clrRamp.getColors().length)
					{
						loop = step;
					}
					else
					{
						loop = 256 - (clrRamp.getColors().length - 1) * step;
					}
					for(int j = 0; j < loop; j++)
					{	
						ls.add(clrRamp.getColors()[i]);
					}
				}
			}
		}

		return ls;
	}
	public int[] getColors() {
		return Colors;
	}
	public void setColors(int[] color) {
		Colors = color;
	}
	public int getIndex() {
		return Index;
	}
	public void setIndex(int index) {
		this.Index = index;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		this.Name = name;
	}
	public int getRampCount() {
		return RampCount;
	}
	public void setRampCount(int rampCount) {
		this.RampCount = rampCount;
	}
	public int[] getStartColor() {
		return StartColor;
	}
	public void setStartColor(int[] startColor) {
		this.StartColor = startColor;
	}
	public int[] getEndColor() {
		return EndColor;
	}
	public void setEndColor(int[] endColor) {
		this.EndColor = endColor;
	}
	public int[] getRampStep() {
		return RampStep;
	}
	public void setRampStep(int[] rampStep) {
		this.RampStep = rampStep;
	}
}
