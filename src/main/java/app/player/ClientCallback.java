/*
 * An interface with one method that takes a ConsentListener to register.
 */
package app.player;

public interface ClientCallback {

	void register(ConsentListener consentListener);

}
