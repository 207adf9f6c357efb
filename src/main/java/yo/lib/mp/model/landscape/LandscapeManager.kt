package yo.lib.mp.model.landscape

class LandscapeManager {
}
