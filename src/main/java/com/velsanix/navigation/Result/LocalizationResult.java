/*
 * Reads, edits in place and builds a FlatBuffers table holding one positioning result: a time,
 * X/Y/Z coordinates, building and floor ids, accuracy, heading, velocity, several integer state
 * codes, two more coordinate pairs, a timestamp, a vector of doubles with a separate count, and a
 * string name. Reading starts with getRootAsLocalizationResult, which binds an instance to a
 * position in a ByteBuffer. Each accessor then looks up its field through the table's vtable and
 * falls back to zero or null when the field is absent. Mutators overwrite a field's bytes in the
 * shared buffer, but only when that field was written. Building goes through a FlatBufferBuilder
 * in this order: vectors and strings first, then startLocalizationResult, the add calls,
 * endLocalizationResult and finishLocalizationResultBuffer.
 */
package com.velsanix.navigation.Result;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Holds only the buffer and table position it inherits from Table (bb and bb_pos), so one instance
 * can be reused for many tables by calling __init again.
 */
public final class LocalizationResult extends Table {
    /**
     * An instance made this way has no buffer until __init or getRootAsLocalizationResult binds
     * it.
     */
    public LocalizationResult () {
    }

    /**
     * Allocates a new wrapper on every call; the two-argument form lets a caller reuse one
     * instead.
     */
    public static LocalizationResult getRootAsLocalizationResult (ByteBuffer byteBuffer) {
        return getRootAsLocalizationResult ( byteBuffer, new LocalizationResult () );
    }

    /**
     * Sets the buffer to little-endian, as FlatBuffers data always is, then reads the 32-bit root
     * offset stored at the buffer's current position and adds that position to get the table
     * start. For example, if position 0 holds 12, the table starts at byte 12. The byte order
     * change stays on the caller's buffer, and the position itself is not moved.
     */
    public static LocalizationResult getRootAsLocalizationResult (ByteBuffer byteBuffer, LocalizationResult localizationResult) {
        byteBuffer.order (ByteOrder.LITTLE_ENDIAN);
        return localizationResult.__init ( byteBuffer.getInt ( byteBuffer.position () ) + byteBuffer.position (), byteBuffer );
    }

    /**
     * __reset stores the table start in bb_pos and the buffer in bb; returning this lets calls
     * chain.
     */
    public LocalizationResult __init (int i, ByteBuffer byteBuffer) {
        __reset ( i, byteBuffer );
        return this;
    }

    /**
     * Field id 0 sits at vtable slot 4, and each later id adds 2 (slot = 4 + 2 × id), which is how
     * each slot number below is chosen. __offset returns 0 when the vtable has no entry for the
     * slot, and then the schema default 0 is returned instead of reading any bytes.
     */
    public long Time () {
        int offset = __offset ( 4 );
        if (offset != 0) {
            return bb.getLong ( this.bb_pos + offset );
        } else {
            return 0;
        }

    }

    /**
     * Writes 8 bytes at the field's existing location. If the field was left out at build time,
     * for instance because addTime was given the default 0L and the builder skipped it, there is
     * no space to write into, so false is returned and the buffer is not touched.
     */
    public boolean mutateTime (long value) {
        int offset = __offset ( 4 );
        if (offset != 0) {
            bb.putLong ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    /**
     * X, Y, RealX, RealY, TargetX, TargetY and LastBleUpateTimeStamp are 8-byte doubles. A missing
     * field reads as 0.0, so here a skipped default and an explicit 0.0 look the same.
     */
    public double X () {
        int offset = __offset ( 6 );
        if (offset != 0) {
            return bb.getDouble ( this.bb_pos + offset );
        } else {
            return 0.0;
        }
    }

    /**
     * Succeeds only for a field that is present in the buffer; any other wrapper bound to the same
     * ByteBuffer sees the change.
     */
    public boolean mutateX (double value) {
        int offset = __offset ( 6 );
        if (offset != 0) {
            bb.putDouble ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public double Y () {
        int offset = __offset ( 8 );
        if (offset != 0) {
            return bb.getDouble ( offset + this.bb_pos );
        } else {
            return 0.0;
        }
    }

    public boolean mutateY (double value) {
        int offset = __offset ( 8 );
        if (offset != 0) {
            bb.putDouble ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Z, Heading and Velocity are 4-byte floats, unlike X and Y.
     */
    public float Z () {
        int offset = __offset ( 10 );
        if (offset != 0) {
            return bb.getFloat ( this.bb_pos + offset );
        } else {
            return 0.0f;
        }
    }

    public boolean mutateZ (float value) {
        int offset = __offset ( 10 );
        if (offset != 0) {
            bb.putFloat ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    /**
     * BuildingId through Source, together with LocationState, TriggerState and AuxPointArrayCount,
     * are 32-bit ints read at bb_pos plus the offset the vtable supplies.
     */
    public int BuildingId () {
        int offset = __offset ( 12 );
        if (offset != 0) {
            return bb.getInt ( this.bb_pos + offset );
        } else {
            return 0;
        }

    }

    public boolean mutateBuildingId (int value) {
        int offset = __offset ( 12 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public int FloorId () {
        int offset = __offset ( 14 );
        if (offset != 0) {
            return bb.getInt ( offset + this.bb_pos );
        } else {
            return 0;
        }
    }

    public boolean mutateFloorId (int value) {
        int offset = __offset ( 14 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public int Accuracy () {
        int offset = __offset ( 16 );
        if (offset != 0) {
            return bb.getInt ( offset + this.bb_pos );
        } else {
            return 0;
        }
    }

    public boolean mutateAccuracy (int value) {
        int offset = __offset ( 16 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public float Heading () {
        int offset = __offset ( 18 );
        if (offset != 0) {
            return bb.getFloat ( offset + this.bb_pos );
        } else {
            return 0.0f;
        }

    }

    public boolean mutateHeading (float value) {
        int offset = __offset ( 18 );
        if (offset != 0) {
            bb.putFloat ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public float Velocity () {
        int offset = __offset ( 20 );
        if (offset != 0) {
            return bb.getFloat ( this.bb_pos + offset );
        } else {
            return 0.0f;
        }
    }

    public boolean mutateVelocity (float value) {
        int offset = __offset ( 20 );
        if (offset != 0) {
            bb.putFloat ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public int Weight () {
        int offset = __offset ( 22 );
        if (offset != 0) {
            return bb.getInt ( this.bb_pos + offset );
        } else {
            return 0;
        }
    }

    public boolean mutateWeight (int value) {
        int offset = __offset ( 22 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public int ErrorCode () {
        int offset = __offset ( 24 );
        if (offset != 0) {
            return bb.getInt ( offset + this.bb_pos );
        } else {
            return 0;
        }

    }

    public boolean mutateErrorCode (int value) {
        int offset = __offset ( 24 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public int EnvironmentState () {
        int offset = __offset ( 26 );
        if (offset != 0) {
            return bb.getInt ( this.bb_pos + offset );
        } else {
            return 0;
        }

    }

    public boolean mutateEnvironmentState (int value) {
        int offset = __offset ( 26 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public int Source () {
        int offset = __offset ( 28 );
        if (offset != 0) {
            return bb.getInt ( this.bb_pos + offset );
        } else {
            return 0;
        }

    }

    public boolean mutateSource (int value) {
        int offset = __offset ( 28 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 30 is field id 13, which matches addRealX.
     */
    public double RealX () {
        int offset = __offset ( 30 );
        if (offset != 0) {
            return bb.getDouble ( offset + this.bb_pos );
        } else {
            return 0.0;
        }
    }

    public boolean mutateRealX (double value) {
        int offset = __offset ( 30 );
        if (offset != 0) {
            bb.putDouble ( this.bb_pos + offset, value );
            return true;
        } else {
            return false;
        }
    }

    public double RealY () {
        int offset = __offset ( 32 );
        if (offset != 0) {
            return bb.getDouble ( offset + this.bb_pos );
        } else {
            return 0.0;
        }
    }

    public boolean mutateRealY (double value) {
        int offset = __offset ( 32 );
        if (offset != 0) {
            bb.putDouble ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public double TargetX () {
        int offset = __offset ( 34 );
        if (offset != 0) {
            return bb.getDouble ( offset + this.bb_pos );
        } else {
            return 0.0;
        }
    }

    public boolean mutateTargetX (double value) {
        int offset = __offset ( 34 );
        if (offset != 0) {
            bb.putDouble ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public double TargetY () {
        int offset = __offset ( 36 );
        if (offset != 0) {
            return bb.getDouble ( offset + this.bb_pos );
        } else {
            return 0.0;
        }
    }

    public boolean mutateTargetY (double value) {
        int offset = __offset ( 36 );
        if (offset != 0) {
            bb.putDouble ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public int LocationState () {
        int offset = __offset ( 38 );
        if (offset != 0) {
            return bb.getInt ( this.bb_pos + offset );
        } else {
            return 0;
        }

    }

    public boolean mutateLocationState (int value) {
        int offset = __offset ( 38 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    public int TriggerState () {
        int offset = __offset ( 40 );
        if (offset != 0) {
            return bb.getInt ( this.bb_pos + offset );
        } else {
            return 0;
        }

    }

    public boolean mutateTriggerState (int value) {
        int offset = __offset ( 40 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Slot 42 is field id 19. It is read as a double, not as a long like Time.
     */
    public double LastBleUpateTimeStamp () {
        int offset = __offset ( 42 );
        if (offset != 0) {
            return bb.getDouble ( offset + this.bb_pos );
        } else {
            return 0.0;
        }

    }

    public boolean mutateLastBleUpateTimeStamp (double value) {
        int offset = __offset ( 42 );
        if (offset != 0) {
            bb.putDouble ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    /**
     * The slot holds a relative offset to the vector. __vector follows that offset and skips the
     * 4-byte length prefix, so element i starts i × 8 bytes in; for example, i = 2 reads the 8
     * bytes that begin 16 bytes past the first element. Callers must keep i below
     * AuxPointArrayLength(). When the vector is absent, any i yields 0.0.
     */
    public double AuxPointArray (int i) {
        int offset = __offset ( 44 );
        if (offset != 0) {
            return bb.getDouble ( __vector ( offset ) + i * 8 );
        } else {
            return 0.0;
        }
    }

    /**
     * Reads the element count from the vector's length prefix. It returns 0 when the vector is
     * absent, so a loop up to this length does nothing.
     */
    public int AuxPointArrayLength () {
        int offset = __offset ( 44 );
        if (offset != 0) {
            return __vector_len ( offset );
        } else {
            return 0;
        }

    }

    /**
     * Returns a view over the vector's raw bytes with an element size of 8, or null when the
     * vector is absent.
     */
    public ByteBuffer AuxPointArrayAsByteBuffer () {
        return __vector_as_bytebuffer ( 44, 8 );
    }

    /**
     * Overwrites element i in place, so the vector's length cannot change this way. It returns
     * false only when the whole vector is absent.
     */
    public boolean mutateAuxPointArray (int i, double value) {
        int offset = __offset ( 44 );
        if (offset != 0) {
            bb.putDouble ( __vector ( offset ) + i * 8, value );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read from its own int slot (id 21), separately from the vector's stored length; the two
     * agree only if the writer passed matching values.
     */
    public int AuxPointArrayCount () {
        int offset = __offset ( 46 );
        if (offset != 0) {
            return bb.getInt ( this.bb_pos + offset );
        } else {
            return 0;
        }

    }

    public boolean mutateAuxPointArrayCount (int value) {
        int offset = __offset ( 46 );
        if (offset != 0) {
            bb.putInt ( offset + this.bb_pos, value );
            return true;
        } else {
            return false;
        }
    }

    /**
     * __string follows the offset to a length-prefixed run of UTF-8 bytes and decodes it into a
     * new String on each call. An absent field gives null, so callers must check the result before
     * use.
     */
    public String GeofenceName () {
        int offset = __offset ( 48 );
        if (offset != 0) {
            return __string ( offset + this.bb_pos );
        } else {
            return null;
        }

    }

    /**
     * An element size of 1 exposes the raw UTF-8 bytes without decoding them; the result is null
     * when the field is absent.
     */
    public ByteBuffer GeofenceNameAsByteBuffer () {
        return __vector_as_bytebuffer ( 48, 1 );
    }

    /**
     * Builds the whole table in one call. AuxPointArray and GeofenceName are offsets returned
     * earlier by createAuxPointArrayVector and by the builder's string creation, not the data
     * itself. Both must be created before this call, because the builder cannot start a vector or
     * a string while a table is open.
     */
    public static int createLocalizationResult (FlatBufferBuilder builder,
                                                        long Time,
                                                        double X,
                                                        double Y,
                                                        float Z,
                                                        int BuildingId,
                                                        int FloorId,
                                                        int Accuracy,
                                                        float Heading,
                                                        float Velocity,
                                                        int Weight,
                                                        int ErrorCode,
                                                        int EnvironmentState,
                                                        int Source,
                                                        double RealX,
                                                        double RealY,
                                                        double TargetX,
                                                        double TargetY,
                                                        int LocationState,
                                                        int TriggerState,
                                                        double LastBleUpateTimeStamp,
                                                        int AuxPointArray,
                                                        int AuxPointArrayCount,
                                                        int GeofenceName) {
        // A value of 23 reserves vtable slots for field ids 0 through 22.
        builder.startTable ( 23 );
        // Fields are added in order of falling size: the eight 8-byte values first, then the
        // 4-byte scalars and offsets, so the builder needs little alignment padding between them.
        // Changing this order changes the layout bytes but not what readers get, because readers
        // find each field through the vtable.
        addLastBleUpateTimeStamp ( builder, LastBleUpateTimeStamp );
        addTargetY ( builder, TargetY );
        addTargetX ( builder, TargetX );
        addRealY ( builder, RealY );
        addRealX ( builder, RealX );
        addY ( builder, Y );
        addX ( builder, X );
        addTime ( builder, Time );
        // The two offset fields are added among the 4-byte values because an offset is 32 bits.
        addGeofenceName ( builder, GeofenceName );
        addAuxPointArrayCount ( builder, AuxPointArrayCount );
        addAuxPointArray ( builder, AuxPointArray );
        addTriggerState ( builder, TriggerState );
        addLocationState ( builder, LocationState );
        addSource ( builder, Source );
        addEnvironmentState ( builder, EnvironmentState );
        addErrorCode ( builder, ErrorCode );
        addWeight ( builder, Weight );
        addVelocity ( builder, Velocity );
        addHeading ( builder, Heading );
        addAccuracy ( builder, Accuracy );
        addFloorId ( builder, FloorId );
        addBuildingId ( builder, BuildingId );
        addZ ( builder, Z );
        return endLocalizationResult ( builder );
    }

    /**
     * Opens a table for building it field by field. It must be paired with endLocalizationResult,
     * with only add calls in between.
     */
    public static void startLocalizationResult (FlatBufferBuilder builder) {
        builder.startTable ( 23 );
    }

    /**
     * Each add passes its field id and its default. Unless force-defaults is set, the builder
     * drops a value equal to the default, which leaves that field absent and makes its mutator
     * return false later.
     */
    public static void addTime (FlatBufferBuilder builder, long time) {
        builder.addLong ( 0, time, 0L );
    }

    public static void addX (FlatBufferBuilder builder, double xCoord) {
        builder.addDouble ( 1, xCoord, 0.0 );
    }

    public static void addY (FlatBufferBuilder builder, double yCoord) {
        builder.addDouble ( 2, yCoord, 0.0 );
    }

    /**
     * The float default is written as 0.0 and widens to the double parameter that the builder's
     * addFloat takes.
     */
    public static void addZ (FlatBufferBuilder builder, float zCoord) {
        builder.addFloat ( 3, zCoord, 0.0 );
    }

    public static void addBuildingId (FlatBufferBuilder builder, int buildingId) {
        builder.addInt ( 4, buildingId, 0 );
    }

    public static void addFloorId (FlatBufferBuilder builder, int floorId) {
        builder.addInt ( 5, floorId, 0 );
    }

    public static void addAccuracy (FlatBufferBuilder builder, int accuracy) {
        builder.addInt ( 6, accuracy, 0 );
    }

    public static void addHeading (FlatBufferBuilder builder, float heading) {
        builder.addFloat ( 7, heading, 0.0 );
    }

    public static void addVelocity (FlatBufferBuilder builder, float velocity) {
        builder.addFloat ( 8, velocity, 0.0 );
    }

    public static void addWeight (FlatBufferBuilder builder, int weight) {
        builder.addInt ( 9, weight, 0 );
    }

    public static void addErrorCode (FlatBufferBuilder builder, int errorCode) {
        builder.addInt ( 10, errorCode, 0 );
    }

    public static void addEnvironmentState (FlatBufferBuilder builder, int environmentState) {
        builder.addInt ( 11, environmentState, 0 );
    }

    public static void addSource (FlatBufferBuilder builder, int source) {
        builder.addInt ( 12, source, 0 );
    }

    public static void addRealX (FlatBufferBuilder builder, double realX) {
        builder.addDouble ( 13, realX, 0.0 );
    }

    public static void addRealY (FlatBufferBuilder builder, double realY) {
        builder.addDouble ( 14, realY, 0.0 );
    }

    public static void addTargetX (FlatBufferBuilder builder, double targetX) {
        builder.addDouble ( 15, targetX, 0.0 );
    }

    public static void addTargetY (FlatBufferBuilder builder, double targetY) {
        builder.addDouble ( 16, targetY, 0.0 );
    }

    public static void addLocationState (FlatBufferBuilder builder, int locationState) {
        builder.addInt ( 17, locationState, 0 );
    }

    public static void addTriggerState (FlatBufferBuilder builder, int triggerState) {
        builder.addInt ( 18, triggerState, 0 );
    }

    public static void addLastBleUpateTimeStamp (FlatBufferBuilder builder, double lastBleUpateTimeStamp) {
        builder.addDouble ( 19, lastBleUpateTimeStamp, 0.0 );
    }

    /**
     * Stores a reference to a vector already written in the builder; an offset of 0 equals the
     * default and so adds nothing.
     */
    public static void addAuxPointArray (FlatBufferBuilder builder, int auxPointArray) {
        builder.addOffset ( 20, auxPointArray, 0 );
    }

    /**
     * The builder fills its buffer from the end toward the start, so elements are added last to
     * first to put data[0] at the lowest address. For data {1.0, 2.0}, 2.0 is written first and
     * then 1.0 in front of it.
     */
    public static int createAuxPointArrayVector (FlatBufferBuilder builder, double[] data) {
        // An element size of 8 and an alignment of 8 keep each double on an 8-byte boundary; an
        // empty array gives a vector of length 0.
        builder.startVector ( 8, data.length, 8 );
        for (int i = data.length - 1; i >= 0; i--) builder.addDouble ( data[i] );
        return builder.endVector ();
    }

    /**
     * After this call, the caller must add exactly numElems doubles in reverse order, then call
     * endVector on the builder to get the offset.
     */
    public static void startAuxPointArrayVector (FlatBufferBuilder builder, int numElems) {
        builder.startVector ( 8, numElems, 8 );
    }

    /**
     * The builder does not derive this count from the vector, so the caller supplies it.
     */
    public static void addAuxPointArrayCount (FlatBufferBuilder builder, int auxPointArrayCount) {
        builder.addInt ( 21, auxPointArrayCount, 0 );
    }

    /**
     * Takes the offset of a string already created in the builder, such as the result of
     * createString.
     */
    public static void addGeofenceName (FlatBufferBuilder builder, int geofenceName) {
        builder.addOffset ( 22, geofenceName, 0 );
    }

    /**
     * endTable writes the vtable and returns the table's offset, which
     * finishLocalizationResultBuffer or a parent table then uses.
     */
    public static int endLocalizationResult (FlatBufferBuilder builder) {
        int end = builder.endTable ();
        return end;
    }

    /**
     * Writes the root offset that getRootAsLocalizationResult later reads back; after this, the
     * finished bytes are taken from the builder's data buffer starting at its position.
     */
    public static void finishLocalizationResultBuffer (FlatBufferBuilder builder, int offset) {
        builder.finish ( offset );
    }
}
