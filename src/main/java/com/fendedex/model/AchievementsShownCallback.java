/*
 * Implements VoidCallback by writing one fixed info line to the shared AppUtils logger, and does
 * nothing else.
 */
package com.fendedex.model;

final class AchievementsShownCallback implements VoidCallback {
	
	public void callback(){
		AppUtils.logger.info("show achievements_show" );
	}
}
