/*
 * Holds an authentication failure as a response code, a message and an ErrorCode, and moves it
 * across Android parcels. The response code is kept in a Kotlin not-null delegate, so it must be
 * set before any read. Every constructor except the no-arg one sets it, and they all chain through
 * the no-arg one first. writeToParcel and the Parcel constructor must keep the same field order:
 * int code, string message, then the enum ordinal.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import kotlin.properties.ReadWriteProperty;

import kotlin.reflect.KProperty;

public final class AuthError
  implements Parcelable {
  /**
   * Property reference passed as the KProperty argument to each getValue/setValue call on the
   * response code delegate.
   */
  public static final KProperty[] $$delegatedProperties = new KProperty[]{kotlin.jvm.internal.Reflection.mutableProperty1(new kotlin.jvm.internal.MutablePropertyReference1Impl(AuthError.class, "responseCode", "getResponseCode()I", 0))};
  public static final AuthError.Factory Companion = new AuthError.Factory();
  public static final Creator<AuthError> CREATOR = (Creator)new Creator()
  {
    public final AuthError createFromParcel(Parcel parcel)
    {
      return new AuthError(parcel);
    }

    // Fills every slot with a fresh no-arg instance instead of leaving nulls; those instances have
    // no response code set yet.
    public final AuthError[] newArray(int size) {
      AuthError[] errors = new AuthError[size];
      for (int i = 0;; i++)
      {
        if (i >= size)
        {
          return errors;
        }
        errors[i] = new AuthError();
      }
    }
  };
  /**
   * Shared default with response code -1 and ErrorCode NOT_DEFINED.
   */
  public static final AuthError NOT_DEFINED_ERROR = new AuthError(-1, "Not Defined Error", AuthError.ErrorCode.NOT_DEFINED);
  public AuthError.ErrorCode errorCode;
  public final ReadWriteProperty<Object,Integer> responseCode$delegate;
  public String message;
  
  public AuthError(int responseCode, String message, AuthError.ErrorCode errorCode)
  {
    this();
    this.responseCode$delegate.setValue(this, $$delegatedProperties[0], responseCode);
    this.message = message;
    this.errorCode = errorCode;
  }
  
  /**
   * Reads in the same order writeToParcel writes. The ordinal indexes ErrorCode.values(), so it
   * only maps back correctly while the enum keeps the declaration order that wrote it.
   */
  public AuthError(Parcel parcel)
  {
    this();
    this.responseCode$delegate.setValue(this, $$delegatedProperties[0], parcel.readInt());
    // String.valueOf turns a null string into the text "null" rather than keeping null.
    this.message = String.valueOf(parcel.readString());
    int ordinal = parcel.readInt();
    AuthError.ErrorCode code;
    // -1 is the marker writeToParcel uses for a null errorCode.
    if (ordinal == -1) {
      code = null;
    } else {
      code = AuthError.ErrorCode.values()[ordinal];
    }
    this.errorCode = code;
  }
  
  /**
   * Response code -1; the exception's toString(), for example "java.io.IOException: x", becomes
   * the message.
   */
  public AuthError(Exception exception) {
    this(-1, exception.toString(), AuthError.ErrorCode.HTTP_RESPONSE_PARSE_ERROR);
  }
  
  public AuthError()
  {
    // Creates the delegate before the chaining constructors call setValue on it; reading it before
    // a value is set throws.
    this.responseCode$delegate = kotlin.properties.Delegates.INSTANCE.notNull();
    this.message = "";
  }
  
  public AuthError(String message) {
    this(-1, message, AuthError.ErrorCode.NOT_DEFINED);
  }
  
  public final int describeContents() {
    return 0;
  }
  
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof AuthError)) {
      return false;
    }
    // Equal only when the response code, the message (compared null-safely) and errorCode all
    // match.
    return !((((Number)this.responseCode$delegate.getValue(this, $$delegatedProperties[0])).intValue() != ((Number)((AuthError)other).responseCode$delegate.getValue((AuthError)other, $$delegatedProperties[0])).intValue()) || (!Objects.equals(this.message, ((AuthError)other).message)) || (this.errorCode != ((AuthError)other).errorCode));
  }
  
  public final int hashCode() {
    // Hashes the same three fields equals compares, so equal errors share a hash.
    return Objects.hash(new Object[] { Integer.valueOf(((Number)this.responseCode$delegate.getValue(this, $$delegatedProperties[0])).intValue()), this.message, this.errorCode });
  }
  
  public final void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(((Number)this.responseCode$delegate.getValue(this, $$delegatedProperties[0])).intValue());
    parcel.writeString(this.message);
    int i;
    // A null errorCode is written as -1, which the Parcel constructor turns back into null.
    if (this.errorCode != null) {
      i = this.errorCode.ordinal();
    } else
      i = -1;
    parcel.writeInt(i);
  }
  
  public static final class Factory
  {
    /**
     * Always tags the error as NOT_DEFINED; only the code and message vary.
     */
    public static AuthError create(int responseCode, String message) {
      return new AuthError(responseCode, message, AuthError.ErrorCode.NOT_DEFINED);
    }
  }
  
  public static enum ErrorCode {
    ACTIVITY_NOT_FOUND, 
    HTTP_RESPONSE_PARSE_ERROR, 
    NOT_DEFINED;
  }
}
