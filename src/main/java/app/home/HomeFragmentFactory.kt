package app.home

/**
 * A tab with no Bundle in the map gets null arguments, and the fragment then reads its defaults.
 */
class HomeFragmentFactory(private val fragmentArguments: HashMap<HomeTab, android.os.Bundle>) {

    private fun instantiate(tab: HomeTab): ChildFragmentHost {
        val args = fragmentArguments[tab]
        val child = tab.createFragment()
        child.arguments = args
        return child
    }

    /**
     * Only position 0 maps to CYDENEX; every other position, including negatives, gives
     * HOME_FEED.
     */
    fun tabAt(position: Int): HomeTab = if (position == 0) HomeTab.CYDENEX else HomeTab.HOME_FEED

    fun fragmentAt(position: Int): ChildFragmentHost = instantiate(tabAt(position))
}
