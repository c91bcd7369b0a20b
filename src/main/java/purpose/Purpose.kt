package purpose

@JvmInline
value class Purpose private constructor(val alias: String) : Comparable<Purpose> {

    /**
     * Ordering is plain string order of the alias, so it is case-sensitive.
     */
    override operator fun compareTo(other: Purpose): Int = alias.compareTo(other.alias)

    override fun toString(): String = "Purpose(alias=$alias)"

    /**
     * Reached as Purpose.FACTORY: the getters and create give the alias, and of turns an alias
     * into a Purpose.
     */
    companion object FACTORY {
        /**
         * DL is reserved here even though no built-in instance or getter exists for it.
         */
        private val KNOWN_ALIASES: Array<String> = arrayOf("AM", "CP", "AD", "PR", "DL")
        private val AM: Purpose = Purpose("AM")
        private val CP: Purpose = Purpose("CP")
        private val AD: Purpose = Purpose("AD")
        private val PR: Purpose = Purpose("PR")

        val ad: String get() = AD.alias
        val am: String get() = AM.alias
        val cp: String get() = CP.alias
        val pr: String get() = PR.alias

        fun of(alias: String): Purpose = Purpose(alias)

        // Custom aliases must be non-blank, at most 32 chars and not one of the built-in aliases
        fun create(alias: String): String {
            require(alias.isNotBlank() && alias.length <= 32) { "Invalid custom purpose" }
            // Only the uppercased alias is checked, so "am" is rejected, but the stored alias
            // keeps its original case.
            require(!KNOWN_ALIASES.contains(alias.uppercase())) { "Invalid custom purpose" }
            return alias
        }
    }
}
