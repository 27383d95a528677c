package net.belvitix.runordie.scoreoid;

/**
 * Requests the game hands to the platform it runs on.
 */
public interface IActivityRequestHandler {
	public void showAds(boolean show);

	public void purchaseFull();

	public void restorePurchase();

	public void isFullVersionPurchased();
}
