package hashing

object Hashing {
    /**
     * 32-bit FNV-1a over the characters of the strings, each string ended by a zero.
     */
    fun hashStrings(strings: Array<String>): UInt {
        var hash = 2166136261u
        for (string in strings) {
            // The appended zero keeps ["ab","c"] and ["a","bc"] from hashing alike.
            for (char in string + '\u0000') {
                hash = (hash xor char.code.toUInt()) * 16777619u
            }
        }
        return hash
    }
}
