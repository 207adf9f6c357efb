// Stand-in for a GL shader program of the renderer: it keeps whether it is bound and its uniforms.
package gl

class Shader(val path: String) {
    var isBound = false
        private set
    val uniforms = HashMap<String, FloatArray>()

    fun bind() {
        isBound = true
    }

    fun setUniformMatrix(name: String, matrix: FloatArray, count: Int) {
        uniforms[name] = matrix.copyOf(16 * count)
    }
}
