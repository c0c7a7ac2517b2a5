/*
 * Keeps a small cache of loaded sounds and exposes play, stop, volume and enable controls.
 * createPlayer, stopSound, shouldRepeat, onPlayed and onComplete are no-op hooks here, so the
 * playback itself comes from subclasses. getInstance returns a shared NullSoundPlayer. play stops
 * the current id, makes sure the new one is cached, and then calls onPlayed.
 */
package unnamed;

import java.util.Vector;

public class SoundPlayer {

	private static int volumeScale = 100;

	private static final SoundPlayer instance = new NullSoundPlayer();

	protected int volume = volumeScale;

	protected boolean playing = false;

	protected int currentSoundId = -1;

	protected int repeatCount = 1;

	private boolean enabled = true;

	/**
	 * Each element is an Object[] of {Integer sound id, player object}; at most 7 are kept, and
	 * the oldest is evicted first.
	 */
	private Vector loadedSounds = new Vector();

	public static final SoundPlayer getInstance() {
		return instance;
	}

	public final void setRepeatCount( final int count ) {
		repeatCount = count;
	}

	/**
	 * Scales the percentage by volumeScale; with the default scale of 100, 50 gives a volume of
	 * 50, and getVolumePercent reverses the calculation.
	 */
	public void setVolume( final int percentage ) {
		volume = ( volumeScale * percentage ) / 100;
	}

	public final int getVolumePercent() {
		return ( volume * 100 ) / volumeScale;
	}

	/**
	 * Skips loading when the id is already cached or is the id currently held as playing, so
	 * repeated plays do not reload the data.
	 */
	public void loadSound( final int soundId ) {

		if( findSoundIndex( soundId ) != -1 )
			return;

		if( currentSoundId == soundId )
			return;

		final byte[] soundData = ResourceLoader.readResource( soundId );
		final Object[] soundEntry = { new Integer( soundId ), createPlayer( soundData ) };

		// When 7 entries are cached, the first one added is dropped before the new one is
		// appended.
		if( loadedSounds.size() == 7 )
			loadedSounds.removeElementAt( 0 );

		loadedSounds.addElement( soundEntry );
	}

	public final void play( final int soundId ) {

		if( enabled ) {

			shouldRepeat();
			stopSound( currentSoundId );
			loadSound( soundId );
			onPlayed( soundId );
		}
	}

	public final void stopCurrent() {

		if( currentSoundId == -1 )
			return;

		stopSound( currentSoundId );
	}

	public final void setEnabled( final boolean enabled ) {

		this.enabled = enabled;

		// Disabling also stops the current sound, and while disabled, play does nothing.
		if( !enabled )
			stopCurrent();
	}

	protected SoundPlayer() {
	}

	protected Object createPlayer( final byte[] soundData ) {
		return null;
	}

	private int findSoundIndex( final int soundId ) {

		final int elementCount = loadedSounds.size();

		for( int counter = 0; counter < elementCount; counter++ )
			if( ( ( Integer ) ( ( Object[] ) loadedSounds.elementAt( counter ) )[0] ).intValue() == soundId )
				return counter;

		return -1;
	}

	protected boolean shouldRepeat() {
		return false;
	}

	protected void onPlayed( final int soundId ) {
	}

	/**
	 * Subclasses use this to reach a cached player; it returns null when the id has not been
	 * loaded.
	 */
	protected final Object getPlayer( final int soundId ) {

		int index;

		if( ( index = findSoundIndex( soundId ) ) == -1 ) {

			final String message =

			"SDKSound Attempt to manipulate a sound which is not loaded - ID: " + soundId + ". The request will be ignored. Please load the sound before attempting to start/stop it.";

			new StringBuffer().append( message ).toString();

			return null;
		}
		return ( ( Object[] ) loadedSounds.elementAt( index ) )[1];
	}

	protected void stopSound( final int soundId ) {
	}

	public void onComplete( final int soundId ) {
	}
}
