package app.support

import controller.AppController
import game.FootballGame

/**
 * Holds the game running on the main screen, if any.
 */
class AndroidGameController(controller: AppController) {
    /**
     * Null while no game runs; debugInfo reports whether one is set.
     */
    private var game: FootballGame? = null

    fun getGame() = game

    fun setGame(game: FootballGame?) {
        this.game = game
    }
}
