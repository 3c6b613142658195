package unnamed;

/**
 * The text model keeps one of these beside its scratch buffers; nothing reads it, so it has no
 * members.
 */
class GlyphCache {
}
