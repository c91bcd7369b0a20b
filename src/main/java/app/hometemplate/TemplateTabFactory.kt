package app.hometemplate

import reader.nativehome.TabFragmentFactory

/**
 * Tabs of the web template (template 6): its content is one web page in the cydenex tab, so it
 * has neither the issue detail nor the home feed tab, whatever the configuration says.
 */
class TemplateTabFactory : TabFragmentFactory(false, false)
