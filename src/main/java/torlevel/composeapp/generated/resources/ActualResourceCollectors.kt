/*
 * Exposes a name-keyed map for each resource kind through read-only extension properties on Res.
 * Each map is built lazily and starts empty, and its getter hands back that one backing map on
 * every call.
 */
package torlevel.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * The lazy delegate's default mode synchronizes, so the map is created once even on concurrent
 * first reads; the same holds for the four maps below.
 */
private val drawableResourceMap: Map<String, DrawableResource> by lazy {
  mutableMapOf<String, DrawableResource>()
}

private val stringResourceMap: Map<String, StringResource> by lazy {
  mutableMapOf<String, StringResource>()
}

private val stringArrayResourceMap: Map<String, StringArrayResource> by lazy {
  mutableMapOf<String, StringArrayResource>()
}

private val pluralStringResourceMap: Map<String, PluralStringResource> by lazy {
  mutableMapOf<String, PluralStringResource>()
}

private val fontResourceMap: Map<String, FontResource> by lazy {
  mutableMapOf<String, FontResource>()
}

/**
 * Returns the stored map itself, not a copy; because it is typed as Map, callers get no methods to
 * add entries.
 */
public val Res.allDrawableResources: Map<String, DrawableResource>
  get() = drawableResourceMap

public val Res.allStringResources: Map<String, StringResource>
  get() = stringResourceMap

public val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = stringArrayResourceMap

public val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = pluralStringResourceMap

public val Res.allFontResources: Map<String, FontResource>
  get() = fontResourceMap
