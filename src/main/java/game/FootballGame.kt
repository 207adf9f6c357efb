/*
 * The game type that AndroidGameController holds; its constructor takes an AppController but keeps
 * nothing.
 */
package game

import controller.AppController

class FootballGame(controller: AppController)
