/*
 * Checks the kotlinx.serialization descriptors of the mail models. For MailData it checks the
 * serial name, the kind, the element names and kinds in declaration order, name-to-index lookup,
 * and the nested date and attachment descriptors. It also checks that SerialClassDesc equality and
 * hash follow the serial name and element descriptors but ignore element names.
 */
package serial.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.models.Attachment;
import app.models.MailData;
import app.models.MailDate;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.encoding.CompositeDecoder;

import org.junit.Test;

public class SerialDescriptorsTest {

    @Test
    public void mailDataDescribesItsElementsInOrder() {
        SerialDescriptor mail = MailData.MailDataSerializer.descriptor;
        assertEquals("com.pritaza.tempmail.models.Data", mail.getSerialName());
        assertEquals(StructureKind.CLASS.INSTANCE, mail.getKind());
        List<String> names = new ArrayList<>();
        List<Object> kinds = new ArrayList<>();
        for (int i = 0; i < mail.getElementsCount(); i++) {
            names.add(mail.getElementName(i));
            kinds.add(mail.getElementDescriptor(i).getKind());
        }
        // The order fixes the indices used below: date is at 4, isSeen at 6 and attachments at 8.
        assertEquals(List.of("subject", "sender_name", "sender_email", "datediff", "date", "id", "isSeen", "content", "attachments"), names);
        Object string = PrimitiveKind.STRING.INSTANCE;
        assertEquals(List.of(string, string, string, string, StructureKind.CLASS.INSTANCE, PrimitiveKind.LONG.INSTANCE,
                PrimitiveKind.BOOLEAN.INSTANCE, string, StructureKind.LIST.INSTANCE), kinds);
        assertEquals(6, mail.getElementIndex("isSeen"));
        // A near miss such as "seen" is not matched loosely. It gives UNKNOWN_NAME rather than
        // throwing.
        assertEquals(CompositeDecoder.UNKNOWN_NAME, mail.getElementIndex("seen"));
        assertEquals(MailDate.MailDateSerializer.descriptor, mail.getElementDescriptor(4));
        // Element 8 is a LIST whose only element descriptor, at index 0, is the Attachment
        // descriptor.
        assertEquals(Attachment.AttachmentSerializer.descriptor, mail.getElementDescriptor(8).getElementDescriptor(0));
    }

    @Test
    public void descriptorsCompareByNameAndElementTypesNotElementNames() {
        SerialDescriptor date = MailDate.MailDateSerializer.descriptor;
        // Each element is printed as its name followed by the serial name of its descriptor.
        assertEquals("com.pritaza.tempmail.models.Date(date: kotlin.String, timezone_type: kotlin.Long, timezone: kotlin.String)", date.toString());
        // Same serial name and MailDate serializer with 3 declared elements, but the names a, b
        // and c replace date, timezone_type and timezone.
        SerialClassDesc renamed = new SerialClassDesc("com.pritaza.tempmail.models.Date", MailDate.MailDateSerializer.INSTANCE, 3);
        renamed.addElement("a", false);
        // Until all 3 declared elements are added, even an added name looks up as UNKNOWN_NAME.
        // After the third, "c" resolves to 2.
        assertEquals(CompositeDecoder.UNKNOWN_NAME, renamed.getElementIndex("a"));
        renamed.addElement("b", false);
        renamed.addElement("c", false);
        assertEquals(2, renamed.getElementIndex("c"));
        // Equal despite the different element names, and the hash codes agree as equals requires.
        assertEquals(date, renamed);
        assertEquals(date.hashCode(), renamed.hashCode());
        assertNotEquals(date, Attachment.AttachmentSerializer.descriptor);
        // An element slot not yet filled reads back as the placeholder name, and a null serializer
        // is accepted.
        assertEquals("[UNINITIALIZED]", new SerialClassDesc("x", null, 1).getElementName(0));
    }
}
