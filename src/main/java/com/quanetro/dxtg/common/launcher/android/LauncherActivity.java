/*
 * Subclasses the common launcher activity unchanged, so it behaves exactly like it.
 */
package com.quanetro.dxtg.common.launcher.android;

public class LauncherActivity 
	extends 
		com.quanetro.dxtg.common.android.launcher.LauncherActivity
{
	
}
