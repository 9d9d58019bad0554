/*
 * Holds an ordered list of snap agents with distinct names, a using flag whose changes are
 * broadcast to registered listeners, and a single-node mode flag. catchFirstPoint and canUsing
 * both consult the agents in the order they were added and stop at the first one that answers.
 */
package com.example.neonstatic.editortools;

import android.graphics.Point;

import com.example.neonstatic.listener.ISnapUsingChangedLiser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SnapEnvironmentCls implements ISnapEnvironment
{
	/**
	 * A HashSet, so notification order is unspecified and a listener equal to one already held is
	 * stored once.
	 */
	protected Set<ISnapUsingChangedLiser> m_enableChangeLiserSet = new HashSet<ISnapUsingChangedLiser>();
	protected List<ISnapAgent> m_snapAgentList = new ArrayList<ISnapAgent>();
	protected boolean m_using = false;
	protected boolean m_singlegetNodeMode = false;
	
	@Override
	public boolean addSnapAgent(ISnapAgent snapAgent)
	{
		// An agent whose name is already present is rejected with false, and the list is left
		// unchanged.
		boolean added = !isExistName(snapAgent.getName());
		
		if(added)
		 m_snapAgentList.add(snapAgent);
		
		return added;
	}

	@Override
	public boolean removeSnapAgent(String snapAgentName)
	{
		ISnapAgent getSnapItem=FindSnapAgent(snapAgentName);
		 
		if (getSnapItem != null)
		{
			m_snapAgentList.remove(getSnapItem);
			return true;
		}	
		return false;
	}

	@Override
	public ISnapAgent FindSnapAgent(String name)
	{
		ISnapAgent findedItem = null;
		for (ISnapAgent perSnapAge : m_snapAgentList)
		{
			if (perSnapAge.getName() == name)
			{
				findedItem = perSnapAge;
				break;
			}
		}
		return findedItem;
	}
	
	@Override
	public boolean isExistName(String checkName)
	{
		boolean exists = false;
		for(ISnapAgent perSnapAge : m_snapAgentList)
		{
			boolean matched = perSnapAge.getName() == checkName;
			if (matched)
			{
				exists = matched;
				break;
			}
				
		}
		return exists;
	}
	
	
	@Override
	public void clearSnapAgent() {
		m_snapAgentList.clear();
		
	}

	@Override
	public List<ISnapAgent> getAllSnapAgent() {
		
		return m_snapAgentList;
	}

	@Override
	public boolean getUsing() {
		return m_using;
	}
	
	@Override
	public void setUsing(boolean isUsing) {
		// Listeners are notified on every call, even when the value does not change.
		m_using = isUsing;
		notifiesEnableStateChanged(m_using);
	}

	@Override
	public void addUsingStateListener(ISnapUsingChangedLiser enableChangLiser) {
		m_enableChangeLiserSet.add(enableChangLiser);
		
	}

	protected void notifiesEnableStateChanged(boolean newVal)
	{
		for (Iterator<ISnapUsingChangedLiser> iterator = m_enableChangeLiserSet
				.iterator(); iterator.hasNext();)
		{
			ISnapUsingChangedLiser perChange = iterator.next();
			perChange.notifiesUsing(newVal);
			
		}
	}

	@Override
	public List<ISnapGPoint> catchFirstPoint(Point origPt) 
	{
		// Tries agents in insertion order with the one-argument snapToGeoPoint; any non-null list,
		// even an empty one, ends the search. Null means every agent returned null or the list is
		// empty.
		for(ISnapAgent perSnapAge : m_snapAgentList)
		{
			List<ISnapGPoint> tarPt = null;
			 tarPt = perSnapAge.snapToGeoPoint(origPt);
			 
			 if(tarPt != null)
				 return tarPt;
		}
		
		return null;
	}

	@Override
	public boolean canUsing() {
		for(ISnapAgent perSnapAge : m_snapAgentList)
		{
			if(perSnapAge.canUse())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void setSingleGetNodeMode(boolean isUsing) {
		// Only stored here; catchFirstPoint does not pass it to the agents.
		m_singlegetNodeMode = isUsing;
		
	}

	@Override
	public boolean getSingleGetNodeMode() {

		return m_singlegetNodeMode;
	}

	
}
