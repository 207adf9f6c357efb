package game

import controller.AppController

class FootballGame(val controller: AppController)
