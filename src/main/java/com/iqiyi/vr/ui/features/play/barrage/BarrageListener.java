/*
 * Callback contract with four no-argument notifications: start, stop, pause and resume.
 */
package com.iqiyi.vr.ui.features.play.barrage;

public interface BarrageListener {

	void onStart();

	void onStop();

	void onPause();

	void onResume();

}
