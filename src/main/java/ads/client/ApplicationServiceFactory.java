/*
 * Builds a new service around the Application stored in the holder on every get call, with no
 * caching: kind 0 gives a ConsentStorage and any other kind gives an ActivityHolder.
 */
package ads.client;

import android.app.Application;

import util.ValueHolder;

public final class ApplicationServiceFactory implements InstanceProvider {
   public final int kind;
   public final ValueHolder holder;

   public ApplicationServiceFactory(ValueHolder serviceHolder, int kind) {
      this.kind = kind;
      this.holder = serviceHolder;
   }

   @Override
   public final Object get() {
      Object service;
      switch (this.kind) {
         case 0:
            service = new ConsentStorage((Application)this.holder.value);
            break;
         default:
            service = new ActivityHolder((Application)this.holder.value);
      }

      return service;
   }
}
