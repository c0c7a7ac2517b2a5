package unnamed;

/** The sound player the game uses: it plays nothing. */
final class NullSoundPlayer extends SoundPlayer {
}
