/* Stand-in for the game's native library libMyGame.so: the Cocos2d-x engine and the game are not
 * rebuilt here. It is empty, so that AppActivity's System.loadLibrary("MyGame") finds a library. */
