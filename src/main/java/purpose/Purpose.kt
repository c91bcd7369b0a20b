package purpose

@JvmInline
value class Purpose private constructor(val alias: String) : Comparable<Purpose> {

    /**
     * Ordering is plain string order of the alias, so it is case-sensitive.
     */
    override operator fun compareTo(other: Purpose): Int = alias.compareTo(other.alias)

    override fun toString(): String = "Purpose(alias=$alias)"

    companion object {
        /**
         * DL is reserved here even though no built-in instance or getter exists for it.
         */
        private val KNOWN_ALIASES: Array<String> = arrayOf("AM", "CP", "AD", "PR", "DL")
        private val AM: Purpose = Purpose("AM")
        private val CP: Purpose = Purpose("CP")
        private val AD: Purpose = Purpose("AD")
        private val PR: Purpose = Purpose("PR")

        fun getAd(): Purpose = AD
        fun getAm(): Purpose = AM
        fun getCp(): Purpose = CP
        fun getPr(): Purpose = PR

        // Custom aliases must be non-blank, at most 32 chars and not one of the built-in aliases
        fun create(alias: String): Purpose {
            require(alias.isNotBlank() && alias.length <= 32) { "Invalid custom purpose" }
            // Only the uppercased alias is checked, so "am" is rejected, but the stored alias
            // keeps its original case.
            require(!KNOWN_ALIASES.contains(alias.uppercase())) { "Invalid custom purpose" }
            return Purpose(alias)
        }
    }
}
