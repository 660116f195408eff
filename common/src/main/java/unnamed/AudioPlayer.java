/*
 * Wraps one MMAPI Player at a time to play bundled audio resources. play picks a MIME type from
 * the file extension, closes the previous player, creates a new one from the resource stream and
 * starts a thread. That thread's run method realizes and prefetches the player, sets loop count
 * and volume, and starts it. play, run and stop share the player field under the object lock, so
 * run proceeds only after play returns. While disabled, play does nothing, and disabling stops a
 * track that loops forever.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer implements Runnable {
  private Player player;
  /**
   * Starts false, so nothing plays until setEnabled(true).
   */
  private boolean enabled = false;

  private String currentFile = null;
  private int loopCount = 0;
  /**
   * Level applied in run, on VolumeControl's 0 to 100 scale.
   */
  private int volume = 70;
  private Thread playerThread;

  public AudioPlayer() {
  }

  /**
   * Synchronized, as play and stop are, so a player is not closed or replaced while it is being
   * prepared. If the play call failed to create a player, the field is null and nothing
   * happens.
   */
  public final synchronized void run() {
    if (player != null) {
      try {
        player.realize();
        player.prefetch();
        player.setLoopCount(loopCount);
        VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
        vc.setLevel(volume);
        player.start();
      } catch (MediaException ex) {
        Log.error("AudioPlayer.run():can't play audio", ex);
      }
    }
  }

  /**
   * @param file    loaded file's name.
   * @param loopCnt number of loop, '-1', loop forever.
   */
  public final synchronized void play(String file, int loopCnt) {
    if (!enabled) {
      return;
    }

    // A request for the file already in the STARTED state returns early, so repeated calls for the
    // same background music do not restart it.
    if (currentFile != null && currentFile.equals(file) && player != null && player.getState() == Player.STARTED) {
      Log.info("repeat play!!!");
      return;
    }

    String contentType = getContentType(file);
    currentFile = file;
    // A null name already fails inside getContentType; this throw covers a name without a dot or
    // with an unlisted extension, after currentFile has been set to it.
    if (currentFile == null || contentType == null)
      throw new NullPointerException("file null or error extension!!!");

    loopCount = loopCnt;
    // The old player is closed before the new one is created, so only one player is held at a
    // time.
    if (player != null) {
      player.close();
      player = null;
    }
    // Class.getResourceAsStream resolves names without a leading slash relative to this class's
    // package, so the slash makes them absolute from the root.
    if (!currentFile.startsWith("/")) {
      currentFile = "/" + currentFile;
    }
    InputStream inputStream = getClass().getResourceAsStream(currentFile);

    try {
      player = Manager.createPlayer(inputStream, contentType);
    } catch (IOException e1) {
      e1.printStackTrace();
    } catch (MediaException e1) {
      e1.printStackTrace();
    }
    // If no player was created, the stream is closed here.
    if (player == null && inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }

    if (playerThread != null) {
      playerThread = null;
    }

    // The new thread calls run, which waits for this synchronized method to release the lock
    // before preparing the player.
    playerThread = new Thread(this);
    playerThread.start();
  }

  public final void stopLooping() {
    int state = player != null ? player.getState() : Player.CLOSED;
    // Player.CLOSED is 0 and every other state is larger, so this stops the player only when it is
    // open and was started with loop count -1.
    if (state > Player.CLOSED && player != null && loopCount == -1 && player.getState() > Player.CLOSED)
      stop();

  }

  public final synchronized void stop() {
    // An already closed player is left alone; clearing the field makes play and stopLooping see no
    // player.
    if (player != null && player.getState() != Player.CLOSED) {
      player.close();
      player = null;
      System.gc();
    }

    playerThread = null;
  }

  private static String getContentType(String url) {
    String fileExt = null;
    // The extension after the last dot is matched case-insensitively, e.g. "/BG.MID" gives
    // audio/midi; no dot or an unlisted extension returns null.
    int dotPosition = url.lastIndexOf('.');
    if (dotPosition >= 0) {
      fileExt = url.substring(dotPosition + 1);
      fileExt = fileExt.toLowerCase();
      if ((fileExt.equals("wav"))) {
        fileExt = "audio/x-wav";
      } else if ((fileExt.equals("mid")) ||
          (fileExt.equals("kar")) ||
          (fileExt.equals("wof"))) {
        fileExt = "audio/midi";
      } else if ((fileExt.equals("mpg")) ||
          (fileExt.equals("avi"))) {
        fileExt = "video/mpeg";
      } else if ((fileExt.equals("jts"))) {
        fileExt = "audio/x-tone-seq";
      } else if ((fileExt.equals("txt"))) {
        fileExt = "audio/x-txt";
      } else if ((fileExt.equals("amr"))) {
        fileExt = "audio/amr";
      } else if ((fileExt.equals("awb"))) {
        fileExt = "audio/amr-wb";
      } else if ((fileExt.equals("gif"))) {
        fileExt = "image/gif";
      } else {
        Log.info("nonsupport file");
        fileExt = null;
      }
    }
    return fileExt;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;

    // Only a track looping forever is stopped when disabling; a one-shot sound is left to finish.
    if (!enabled) stopLooping();
  }
}
