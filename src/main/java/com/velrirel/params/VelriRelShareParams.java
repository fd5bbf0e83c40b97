package com.velrirel.params;

/**
 * What a share plugin shares; the scene is 1 for a friend, 2 for a timeline or zone.
 */
public class VelriRelShareParams {
	private int shareScene;

	public void setShareScene(int shareScene) {
		this.shareScene = shareScene;
	}
}
