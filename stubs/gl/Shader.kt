// Stand-in for a GL shader program of the renderer.
package gl

class Shader(val path: String) {
}
