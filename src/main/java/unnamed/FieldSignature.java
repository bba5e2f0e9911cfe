package unnamed;

import java.lang.reflect.Field;

public final class FieldSignature extends MemberSignature {
    @Override
    public final String asString() {
        Field field = this.field;
        String name = field.getName();
        String signature = AccessorNames.getterName(name);
        Class type = field.getType();
        return signature + "()" + TypeDescriptors.descriptorOf(type);
    }

    public FieldSignature(Field field) {
        super();
        this.field = field;
    }

    public final Field field;

}
