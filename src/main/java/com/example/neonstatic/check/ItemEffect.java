/*
 * Pairs a position with a list of LogicalFieldItems effects. The list starts as null and is
 * created on the first add.
 */
package com.example.neonstatic.check;

import java.util.ArrayList;
import java.util.List;

public class ItemEffect {
	private int m_position;
	private List<LogicalFieldItems> m_effect;

	public void setPosition(int position) {
		this.m_position = position;
	}

	public int getPosition() {
		return m_position;
	}

	/**
	 * Stores the given list itself, so later adds also change the caller's list.
	 */
	public void setEffect(List<LogicalFieldItems> effect) {
		this.m_effect = effect;
	}

	public List<LogicalFieldItems> getEffect() {
		return m_effect;
	}

	public void addEffect(LogicalFieldItems effect) {
		if (m_effect == null) {
			m_effect = new ArrayList<LogicalFieldItems>();
		}
		this.m_effect.add(effect);
	}

	public void addEffects(List<LogicalFieldItems> someEffect) {
		if (m_effect == null) {
			m_effect = new ArrayList<LogicalFieldItems>();
		}
		this.m_effect.addAll(someEffect);
	}
}
