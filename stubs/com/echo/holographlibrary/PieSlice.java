/*
 * Stand-in for the HoloGraphLibrary chart library, which no package registry serves: only the
 * members this app calls. One slice of a PieGraph.
 */
package com.echo.holographlibrary;

/**
 * A plain holder whose fields stay zero until set.
 */
public class PieSlice {
	private int color;
	private float value;
	private float goalValue;

	public int getColor() { return color; }
	public void setColor(int color) { this.color = color; }
	public float getValue() { return value; }
	public void setValue(float value) { this.value = value; }
	public float getGoalValue() { return goalValue; }
	public void setGoalValue(float goalValue) { this.goalValue = goalValue; }
}
