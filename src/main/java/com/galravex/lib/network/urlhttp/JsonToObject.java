/*
 * Turns a JSON string into a Java value of a requested generic type by reflection. toObject takes
 * the Type from a TypeReference and parses the text as a JSONObject or JSONArray, chosen by its
 * first character. It then dispatches on the target class: JSON types are returned as parsed,
 * arrays, Lists, Maps and Sets go to their create methods, and anything else goes to createObject.
 * createObject instantiates the class, and assignField fills its declared fields, then walks up
 * the superclass chain. Container and object fields recurse back into the same create methods, so
 * nesting of any depth is handled by mutual recursion, while toElementType and setterObject adapt
 * JSON numbers and strings to the declared Java type before storing.
 */
package com.galravex.lib.network.urlhttp;

import com.galravex.lib.network.urlhttp.annotation.JsonKey;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json转Object，转出目标java对象
 */
class JsonToObject extends JsonConverter {

    /**
     * json转java对象
     *
     * @param json        json字符串
     * @param reference   TypeReference<Model>
     * @param <T>         目标java对象
     * @return            目标java对象
     * @throws Exception  异常信息
     */
    protected static <T> T toObject(String json, TypeReference<T> reference) throws Exception {
        // Guards the text before the overload calls startsWith on it, which needs a non-null
        // string.
        HttpUtil.checkThrowNullPointException(json, "Json is null or is empty");
        // The whole Type is passed on, not just its class, because createList, createMap and
        // createSet cast it to ParameterizedType to read the element type, e.g. User from
        // List<User>.
        Type type = reference.genericParamType();
        return toObject(json, type);
    }

    /**
     * json转java对象
     *
     * @param json        json字符串
     * @param type        目标java对象的Type
     * @param <T>         目标java对象
     * @return            目标java对象
     * @throws Exception  异常信息
     */
    private static <T> T toObject(String json, Type type) throws Exception {
        // The raw class picks the branch below, while the full type travels alongside for its
        // generic arguments.
        Class<?> clazz = getClazz(type);
        // A simple target type has no JSON object or array to map from, so it is refused; array
        // classes are let through even if isBaseType reports them as simple.
        if (isBaseType(clazz) && !clazz.isArray()) {
            HttpUtil.throwRuntimeException("The base type cannot be deserialized");
        }
        JSONObject rootJsonObject;
        JSONArray rootJsonArray;
        // Only the first character picks the parser, so text with leading whitespace falls to the
        // error branch; on the two accepted paths exactly one root is non-null.
        if (json.startsWith("{")) {
            rootJsonObject = new JSONObject(json);
            rootJsonArray = null;
        } else if (json.startsWith("[")) {
            rootJsonObject = null;
            rootJsonArray = new JSONArray(json);
        } else {
            // Both roots are still assigned so the locals are definitely assigned on every path to
            // the code below.
            HttpUtil.throwRuntimeException("The json format is incorrect");
            rootJsonObject = null;
            rootJsonArray = null;
        }
        // A JSONObject or JSONArray target gets the parsed root itself; if the text has the other
        // shape, e.g. a JSONArray target for text starting with '{', the null root is returned.
        if (JSONObject.class.isAssignableFrom(clazz)) {
            return (T) rootJsonObject;
        }
        if (JSONArray.class.isAssignableFrom(clazz)) {
            return (T) rootJsonArray;
        }
        // Arrays are tested before the collection interfaces; among List, Map and Set the order
        // matters only for a class implementing more than one of them.
        if (clazz.isArray()) {
            return createArray(type, clazz, rootJsonArray);
        }
        if (List.class.isAssignableFrom(clazz)) {
            return (T) createList(type, clazz, rootJsonArray);
        }
        if (Map.class.isAssignableFrom(clazz)) {
            return (T) createMap(type, clazz, rootJsonObject);
        }
        if (Set.class.isAssignableFrom(clazz)) {
            return (T) createSet(type, clazz, rootJsonArray);
        }
        // Any other class is treated as a bean mapped from a JSON object.
        return (T) createObject(type, clazz, rootJsonObject);
    }

    /**
     * 通过class创建java对象
     *
     * @param type        目标java对象的Type
     * @param clazz       目标java对象的class
     * @param jsonObject  json
     * @param <T>         目标java对象的泛型
     * @return            java对象
     * @throws Exception  异常信息
     */
    private static <T> T createObject(Type type, Class<T> clazz, JSONObject jsonObject) throws Exception {
        // The instance must exist before assignField can set its fields; the map from
        // getGenericType is looked up in assignField by the string form of each field's generic
        // type, so a field declared as a type variable can be given the actual type argument of
        // the target.
        T t = newInstance(clazz);
        Map<String, Type> genericTypeMap = getGenericType(type);
        assignField(jsonObject, clazz, t, genericTypeMap);
        return t;
    }

    /**
     * 通过反射创建java对象，非静态内部类需先创建外部类实例
     *
     * @param clazz       目标java对象的class
     * @param <T>         目标java对象的泛型
     * @return            java对象
     * @throws Exception  异常信息
     */
    private static <T> T newInstance(Class<T> clazz) throws Exception {
        // A non-static member class's constructor takes the outer instance as a hidden first
        // parameter, so it is looked up with the enclosing class as its only parameter and called
        // with a new outer object; the recursion goes outward through each nesting level. Other
        // classes go through Class.newInstance and so need an accessible no-argument constructor.
        T t;
        boolean isMemberClass = clazz.isMemberClass();
        boolean isStatic = Modifier.isStatic(clazz.getModifiers());
        Class<?> enclosingClazz = clazz.getEnclosingClass();
        if (isMemberClass && !isStatic && enclosingClazz != null) {
            Constructor<T> constructor = clazz.getDeclaredConstructor(enclosingClazz);
            // Lets constructors of private inner classes be called.
            constructor.setAccessible(true);
            t = constructor.newInstance(newInstance(enclosingClazz));
        } else {
            t = clazz.newInstance();
        }
        return t;
    }

    /**
     * 给字段赋值，jsonObject里的key与java对象里的字段名对应，如果字段名不一样，就在字段上加@JsonKey注解
     *
     * @param jsonObject      json
     * @param clazz           java对象的class
     * @param t               java对象
     * @param typeMap         泛型map
     * @param <T>             java对象的泛型
     * @throws Exception      异常信息
     */
    private static <T> void assignField(JSONObject jsonObject, Class<?> clazz, T t, Map<String, Type> typeMap) throws Exception {
        // A null class ends the superclass recursion, since Object's superclass is null; a null
        // jsonObject leaves the object with its constructor's values.
        if (clazz != null && jsonObject != null) {
            // getDeclaredFields returns only this class's own fields, private ones included;
            // inherited fields are filled by the recursive call at the end.
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                Type fieldGenericType;
                String fieldName;
                // A JsonKey annotation replaces the field name as the JSON key to read.
                JsonKey key = field.getAnnotation(JsonKey.class);
                if (key != null) {
                    fieldName = key.value();
                } else {
                    fieldName = field.getName();
                }
                // isNull is true both for a missing key and for a JSON null, so such fields keep
                // whatever value the constructor gave them.
                if (jsonObject.isNull(fieldName)) {
                    continue;
                }
                Class<?> fieldType = field.getType();
                fieldGenericType = field.getGenericType();
                // For a field declared as a type variable, e.g. T data, the generic type's string
                // is its name "T"; when the map holds that name, both the class used for dispatch
                // and the Type passed down become the actual argument.
                if (typeMap != null && typeMap.containsKey(fieldGenericType.toString())) {
                    fieldGenericType = typeMap.get(fieldGenericType.toString());
                    Class<?> aClass = getClazz(fieldGenericType);
                    if (aClass != null) {
                        fieldType = aClass;
                    }
                }
                // opt returns the raw parsed value, such as Integer, Long, Double, String,
                // Boolean, JSONObject or JSONArray.
                Object obj = jsonObject.opt(fieldName);
                // Simple and raw JSON field types are stored after conversion in setterObject;
                // container fields below are only set when the JSON value has the matching shape,
                // otherwise the field is left as it was.
                if (isBaseType(fieldType) || JSONObject.class.isAssignableFrom(fieldType) || JSONArray.class.isAssignableFrom(fieldType)) {
                    setterObject(t, field, fieldType, obj);
                } else if (fieldType.isArray()) {
                    if (obj instanceof JSONArray) {
                        T array = createArray(fieldGenericType, fieldType, (JSONArray) obj);
                        setterObject(t, field, fieldType, array);
                    }
                } else if (List.class.isAssignableFrom(fieldType)) {
                    if (obj instanceof JSONArray) {
                        List list = createList(fieldGenericType, fieldType, (JSONArray) obj);
                        setterObject(t, field, fieldType, list);
                    }
                } else if (Set.class.isAssignableFrom(fieldType)) {
                    if (obj instanceof JSONArray) {
                        Set set = createSet(fieldGenericType, fieldType, (JSONArray) obj);
                        setterObject(t, field, fieldType, set);
                    }
                } else if (Map.class.isAssignableFrom(fieldType)) {
                    if (obj instanceof JSONObject) {
                        Map map = createMap(fieldGenericType, fieldType, (JSONObject) obj);
                        setterObject(t, field, fieldType, map);
                    }
                } else {
                    // Any other field class is built as a nested object from this value.
                    Object object = createObject(fieldGenericType, fieldType, (JSONObject) obj);
                    setterObject(t, field, fieldType, object);
                }
            }
            clazz = clazz.getSuperclass();
            // The superclass pass gets a null type map, so no type-variable substitution is
            // applied to inherited fields.
            assignField(jsonObject, clazz, t, null);
        }
    }

    /**
     * 创建数组
     *
     * @param type           目标java对象的Type
     * @param clazz          目标java对象的class
     * @param rootJsonArray  json数组
     * @param <T>            目标java对象泛型
     * @return               目标java对象数组
     * @throws Exception     异常信息
     */
    private static <T> T createArray(Type type, Class<?> clazz, JSONArray rootJsonArray) throws Exception {
        // The Java array gets exactly the JSON array's length and is filled by index.
        int length = rootJsonArray.length();
        Class<?> componentType = clazz.getComponentType();
        Object object = Array.newInstance(componentType, length);
        for (int i = 0; i < length; i++) {
            Object obj = rootJsonArray.get(i);
            // JSON scalars are stored after toElementType; Array.set unwraps them into primitive
            // component arrays, e.g. [1,2] into an int[].
            if (isBaseType(obj.getClass()) && !obj.getClass().isArray()) {
                Array.set(object, i, toElementType(obj, componentType));
            } else if (obj instanceof JSONObject) {
                // Nested elements reuse the outer type with the component class; for a nested
                // array that component is itself an array class, e.g. int[] inside int[][].
                Object nestedObject = createObject(type, componentType, (JSONObject) obj);
                Array.set(object, i, nestedObject);
            } else if (obj instanceof JSONArray) {
                Object nestedArray = createArray(type, componentType, (JSONArray) obj);
                Array.set(object, i, nestedArray);
            }
        }
        return (T) object;
    }

    /**
     * 创建Map
     *
     * @param type        目标java对象的Type
     * @param clazz       目标java对象的class
     * @param jsonObject  json
     * @return            Map
     * @throws Exception  异常信息
     */
    private static Map createMap(Type type, Class<?> clazz, JSONObject jsonObject) throws Exception {
        Map map;
        int modifiers = clazz.getModifiers();
        // An interface or abstract target such as Map gets a LinkedHashMap, which keeps keys in
        // the order they are read; a concrete class is made through its no-argument constructor.
        if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)) {
            map = new LinkedHashMap();
        } else {
            map = (Map) clazz.newInstance();
        }
        // Only the value type argument is used, and keys stay Strings; e.g. Map<String, User>
        // yields User.
        Type genericType = ((ParameterizedType) type).getActualTypeArguments()[1];
        Class<?> elementClazz = getClazz(genericType);
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object obj = jsonObject.opt(key);
            // Each value is handled by its own runtime class, not by the declared value type.
            if (isBaseType(obj.getClass())) {
                map.put(key, toElementType(obj, elementClazz));
            } else if (obj instanceof JSONObject) {
                // Values declared as JSONObject are kept raw instead of being mapped to a bean.
                if (JSONObject.class.isAssignableFrom(elementClazz)) {
                    map.put(key, obj);
                } else {
                    Object nestedObject = createObject(genericType, elementClazz, (JSONObject) obj);
                    map.put(key, nestedObject);
                }
            } else if (obj instanceof JSONArray) {
                // Array values always become Lists, built with the value type itself; e.g. for
                // Map<String, List<User>> createList gets List<User> and reads User from it.
                List list = createList(genericType, elementClazz, (JSONArray) obj);
                map.put(key, list);
            }
        }
        return map;
    }

    /**
     * 创建集合
     *
     * @param type           目标java对象的Type
     * @param clazz          目标java对象的class
     * @param rootJsonArray  json数组
     * @return               集合
     * @throws Exception     异常信息
     */
    private static List createList(Type type, Class<?> clazz, JSONArray rootJsonArray) throws Exception {
        List list;
        int modifiers = clazz.getModifiers();
        // An interface or abstract target gets an ArrayList; a concrete List class is made through
        // its no-argument constructor.
        if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)) {
            list = new ArrayList();
        } else {
            list = (List) clazz.newInstance();
        }
        int length = rootJsonArray.length();
        // The first type argument is the element type; for List<List<User>> an inner array
        // recurses with List<User>, which yields User one level down.
        Type genericType = ((ParameterizedType) type).getActualTypeArguments()[0];
        Class<?> elementClazz = getClazz(genericType);
        for (int i = 0; i < length; i++) {
            Object obj = rootJsonArray.get(i);
            // Each element is dispatched on its own runtime class, so a JSON scalar is added even
            // if the element type is a bean.
            if (isBaseType(obj.getClass())) {
                list.add(toElementType(obj, elementClazz));
            } else if (obj instanceof JSONObject) {
                if (JSONObject.class.isAssignableFrom(elementClazz)) {
                    list.add(obj);
                } else {
                    Object object = createObject(genericType, elementClazz, (JSONObject) obj);
                    list.add(object);
                }
            } else if (obj instanceof JSONArray) {
                List innerList = createList(genericType, elementClazz, (JSONArray) obj);
                list.add(innerList);
            }
        }
        return list;
    }

    /**
     * 创建set集合
     *
     * @param type           目标java对象的Type
     * @param clazz          目标java对象的class
     * @param rootJsonArray  json数组
     * @return               集合
     * @throws Exception     异常信息
     */
    private static Set createSet(Type type, Class<?> clazz, JSONArray rootJsonArray) throws Exception {
        Set set;
        int modifiers = clazz.getModifiers();
        if (Modifier.isInterface(modifiers) || Modifier.isAbstract(modifiers)) {
            // LinkedHashSet keeps the JSON array's order and drops elements equal to one already
            // added.
            set = new LinkedHashSet();
        } else {
            set = (Set) clazz.newInstance();
        }
        int length = rootJsonArray.length();
        Type genericType = ((ParameterizedType) type).getActualTypeArguments()[0];
        Class<?> elementClazz = getClazz(genericType);
        for (int i = 0; i < length; i++) {
            // Unlike createList, this decides by the declared element type, not each element's
            // runtime class: for a simple element type every item, even a JSONObject, is added
            // as it is, save that numbers take the element type.
            boolean baseType = isBaseType(elementClazz);
            Object obj = rootJsonArray.get(i);
            if (baseType) {
                set.add(toElementType(obj, elementClazz));
            } else if (obj instanceof JSONObject) {
                if (JSONObject.class.isAssignableFrom(elementClazz)) {
                    set.add(obj);
                } else {
                    Object object = createObject(genericType, elementClazz, (JSONObject) obj);
                    set.add(object);
                }
            } else if (obj instanceof JSONArray) {
                // Nested arrays are added as Lists, not Sets.
                Object arrayList = createList(genericType, elementClazz, (JSONArray) obj);
                set.add(arrayList);
            }
        }
        return set;
    }

    /**
     * 数值转为声明的Long、Double、Float元素类型，json整数默认是Integer
     *
     * @param obj   json值
     * @param type  元素class
     * @return      元素值
     */
    private static Object toElementType(Object obj, Class<?> type) {
        // Only Integer widens to Long, since a JSON integer too big for int already arrives as
        // Long; e.g. 5 with Long gives 5L, 1.5 with Float gives 1.5f, and any other pairing
        // returns the value unchanged.
        if (obj instanceof Integer && Long.class == type) {
            return ((Integer) obj).longValue();
        } else if (obj instanceof Number && Double.class == type) {
            return ((Number) obj).doubleValue();
        } else if (obj instanceof Number && Float.class == type) {
            return ((Number) obj).floatValue();
        }
        return obj;
    }

    /**
     * 设置字段值
     *
     * @param t            java对象
     * @param field        字段
     * @param fieldType    字段Type
     * @param originValue  值
     * @param <T>          java对象泛型
     * @throws Exception   异常信息
     */
    private static <T> void setterObject(T t, Field field, Class<?> fieldType, Object originValue) throws Exception {
        Object value = originValue;
        // A Boolean becomes "true" or "false"; isAssignableFrom(String.class) also matches fields
        // typed Object or CharSequence, so those get the string too.
        if (originValue instanceof Boolean && fieldType.isAssignableFrom(String.class)) {
            value = String.valueOf(originValue);
        }

        //jsonObject原始类型为整型: byte  Byte
        if (value instanceof Integer && ((byte.class.isAssignableFrom(fieldType) || Byte.class.isAssignableFrom(fieldType)))) {
            // Narrowing keeps only the low byte, e.g. 300 becomes 44.
            value = ((Integer) value).byteValue();

            //jsonObject原始类型为字符串: char  Character
        } else if (value instanceof String && (char.class.isAssignableFrom(fieldType) || Character.class.isAssignableFrom(fieldType))) {
            // Only the first character is kept, so "ab" stores 'a', and an empty string throws
            // StringIndexOutOfBoundsException.
            value = ((String) value).charAt(0);

            //jsonObject原始类型为数值: float  Float
        } else if (value instanceof Number && (float.class.isAssignableFrom(fieldType) || Float.class.isAssignableFrom(fieldType))) {
            // JSON decimals arrive as Double and whole numbers as Integer or Long; the cast to
            // float can lose precision, e.g. 0.1 is stored as the nearest float.
            value = ((Number) value).floatValue();

            //jsonObject原始类型为整型: double  Double
        } else if (value instanceof Number && (double.class.isAssignableFrom(fieldType) || Double.class.isAssignableFrom(fieldType))) {
            value = ((Number) value).doubleValue();

            //jsonObject原始类型为整型: short  Short
        } else if (value instanceof Integer && (short.class.isAssignableFrom(fieldType) || Short.class.isAssignableFrom(fieldType))) {
            // Narrowing keeps the low 16 bits, so values beyond the short range wrap.
            value = ((Integer) value).shortValue();

            //jsonObject原始类型为整型: long  Long
        } else if (value instanceof Integer && (long.class.isAssignableFrom(fieldType) || Long.class.isAssignableFrom(fieldType))) {
            // Only Integer needs widening; a value that already arrives as Long is stored
            // unchanged.
            value = ((Integer) value).longValue();
        }

        // setAccessible lets private fields be written; Field.set unwraps into primitive fields
        // and throws IllegalArgumentException on an unconvertible value, e.g. a String into an int
        // field.
        field.setAccessible(true);
        field.set(t, value);
    }
}
