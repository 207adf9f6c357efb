// Stand-in for the GL renderer behind the landscape.
package rs.lib.mp.pixi

class MpPixiRenderer {
}
