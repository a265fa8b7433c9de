/*
 * Function object that builds an HttpConnector from a Context. HttpConnector.Holder hands INSTANCE
 * to its SingletonHolder parent as the factory.
 */
package app.auth;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ContextConstructor extends FunctionReferenceImpl implements Function1 {
   public static final ContextConstructor INSTANCE = new ContextConstructor();

   public ContextConstructor() {
      // Describes an arity-1 reference to HttpConnector's Context constructor.
      super(1, HttpConnector.class, "<init>", "<init>(Landroid/content/Context;)V", 0);
   }

   public final Object invoke(Object argument) {
      Context context = (Context)argument;
      // Invoked with the Context that SingletonHolder passes in.
      return new HttpConnector(context);
   }
}
