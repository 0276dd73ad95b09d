/*
 * Decodes a trigger-event record into a TriggerEvent holding the type and the class and method
 * names looked up by id, then hands it to the shared event handling; the body keeps nothing.
 */
package com.zalnoren.jpd.profiler.binbody;

import com.zalnoren.jpd.profiler.info.TriggerEvent;

import java.io.IOException;
import java.io.PrintStream;

public class BinBody_TriggerEvent extends BinBody {
  public BinBody_TriggerEvent (BinRecord parent) {
    super (parent);
  }

  public void read ()
         throws IOException
  {
    TriggerEvent triggerEvent = new TriggerEvent();
    triggerEvent.type          = in.read_u1();
    int  classSerialNo         = in.read_id();
    // Slash-separated class names are turned into dotted form, e.g. java/lang/String becomes
    // java.lang.String.
    triggerEvent.className     = namespace.lookupName(classSerialNo).replace('/', '.');
    int  methodSerialNo        = in.read_id();
    triggerEvent.methodName    = namespace.lookupName(methodSerialNo);

    in.eventCommon(triggerEvent);
  }

  public void dump (PrintStream out) {
    out.println("PROF_TRIGGER_EVENT");
    out.println();
  }
}
