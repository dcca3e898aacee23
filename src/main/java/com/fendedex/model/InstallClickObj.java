/*
 * Seven int counters filled through package-private setters and read through public getters, so
 * only code in this package can change them; a counter never set reads 0.
 */
package com.fendedex.model;

/** Install and click counts of the user's invite code, as the server reports them. */
public class InstallClickObj {
	/**
	 * The fields are package-visible as well, so code in this package can set them without going
	 * through the setters.
	 */
	int click_num;
	int click_reward_num;
	int install_num;
	int install_reward_num;
	int today_click;
	int now_install_reward;
	int now_click_reward;

	void setClick_num(int click_num) {
		this.click_num = click_num;
	}

	void setClick_reward_num(int click_reward_num) {
		this.click_reward_num = click_reward_num;
	}

	void setInstall_num(int install_num) {
		this.install_num = install_num;
	}

	void setInstall_reward_num(int install_reward_num) {
		this.install_reward_num = install_reward_num;
	}

	void setToday_click(int today_click) {
		this.today_click = today_click;
	}

	void setNow_install_reward(int now_install_reward) {
		this.now_install_reward = now_install_reward;
	}

	void setNow_click_reward(int now_click_reward) {
		this.now_click_reward = now_click_reward;
	}

	public int getClick_num() {
		return click_num;
	}

	public int getClick_reward_num() {
		return click_reward_num;
	}

	public int getInstall_num() {
		return install_num;
	}

	public int getInstall_reward_num() {
		return install_reward_num;
	}

	public int getToday_click() {
		return today_click;
	}

	public int getNow_install_reward() {
		return now_install_reward;
	}

	public int getNow_click_reward() {
		return now_click_reward;
	}
}
