package com.obberex.diplomat.camera;

public interface CameraStateListener {
      /**
       * Called when the connection is ready.
       */
      public void onReady();

      /**
       * Called when the connection has been closed.
       */
      public void onClosed();
}
