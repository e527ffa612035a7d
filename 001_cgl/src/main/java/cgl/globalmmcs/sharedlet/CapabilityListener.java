/*
 * Callbacks for local and remote capability flag changes and for role changes; implementers also
 * report their sharedlet MIME string.
 */
package cgl.globalmmcs.sharedlet;

import java.util.EventListener;

public interface CapabilityListener extends EventListener
{
  void capabilityChanged (String capa, boolean newVal);

  void remoteCapabilityChanged (String capa,
                                boolean newVal,
                                String userID);

  void roleChanged (String role);

  String getSharedletMIME ();
}
