// Stand-in for Agora's video pre-processing add-on (not in any served build): only a field type in
// the app.
package io.agora.videoprp;

public class AgoraYuvEnhancer {
}
