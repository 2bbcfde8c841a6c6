/*
 * Wraps a list of Observation records; CHAMP_ROOT evaluates to "Observations", the singular root
 * plus "s".
 */
package com.ixsadex.android.datas.bean;

import java.io.Serializable;
import java.util.List;

public class Observations implements Serializable
{
	public static final String CHAMP_ROOT = Observation.CHAMP_ROOT + "s";
	private List<Observation> observations;

	public Observations(List<Observation> observations)
	{
		super();
		// The caller's list reference is stored as given, not copied, so later changes through
		// either reference show in both.
		this.observations = observations;
	}
	
	public List<Observation> getObservations()
	{
		return observations;
	}
}
