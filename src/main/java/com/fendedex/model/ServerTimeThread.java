package com.fendedex.model;

/**
 * Keeps the cached server time moving between syncs; it stops for good when interrupted.
 */
final class ServerTimeThread extends Thread {
	
	// Advances the cached server clock by one second per tick, paired with the local time.
	public void run(){
		
		while(true){
			try {
				Thread.sleep(1000L);
				
				// A new array is assigned each tick, so readers never see the two values half
				// updated.
				AppUtils.serverTime = new long[] {AppUtils.serverTime[0] + 1, System.currentTimeMillis() / 1000L };
				
			} catch (Exception e) {
				AppUtils.logger.warn("Exception", e);
				
				break;
			}
		}
	}
}
