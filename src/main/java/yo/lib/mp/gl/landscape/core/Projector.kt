package yo.lib.mp.gl.landscape.core

class Projector {
}
