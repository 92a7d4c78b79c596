package com.zenvetra.game.pinball.free.xmas;

import android.app.Application;

/**
 * Main application class.
 * Just overloads default class in order to provide application wide access to context (if really necessary).
 */
public final class GameApplication extends Application { }
