/*
 * Unit tests for the library's small helpers, each test building its own objects. They cover XML
 * writing and escaping, translation by language, image type detection from a file header, lexer
 * substitution and a hash holding several values for one key. They also cover reflective access
 * through nested field paths, lookup of annotated fields, sort filter text, JAXB round trips of
 * the web service call types, and the ref URL handler.
 */
package org.dalreza.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.dalreza.client.message.annotation.MessageDelegatorAction;
import org.dalreza.common.business.jobs.RefJobDescription;
import org.dalreza.common.business.jobs.RefJobScheduleInfo;
import org.dalreza.common.exception.RefException;
import org.dalreza.common.image.ImageInfo;
import org.dalreza.common.message.MessageDelegator;
import org.dalreza.common.message.MessageDelegatorInterface;
import org.dalreza.common.protocol.RefURLConnection;
import org.dalreza.common.protocol.RefURLStreamHandler;
import org.dalreza.common.reflection.AnnotationUtils;
import org.dalreza.common.reflection.ReflectionUtils;
import org.dalreza.common.searchpaging.RefSortFilter;
import org.dalreza.common.substitutioner.REFLexerSubstitution;
import org.dalreza.common.traslation.TranslationManager;
import org.dalreza.common.util.KeyToObjectsHash;
import org.dalreza.common.wscallinterface.ObjectFactory;
import org.dalreza.common.wscallinterface.REFWSCallParam;
import org.dalreza.common.wscallinterface.REFWSCallResult;
import org.dalreza.common.xml.XmlWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The library's small helpers.
 */
class HelpersTest {

	@Test
	void xmlWriterEscapesAndWritesAttributes() {
		// With false, the output starts directly with the root node; the no-argument constructor
		// checked at the end is expected to start with the XML prolog.
		XmlWriter xml = new XmlWriter(false);
		xml.openNode("job", "id", "O'Neil & <co>");
		xml.addString("a<b & 'c'>");
		Hashtable<String, Object> attributes = new Hashtable<String, Object>();
		attributes.put("at", "9 & 'ten'");
		xml.openClosedNode("run", attributes);
		xml.openNode("step", attributes);
		xml.addStringWhithoutCheck("<raw/>");
		xml.closeNode("step");
		xml.closeNode("job");
		// &, <, > and ' become entities both in text and in single-quoted attributes.
		// openClosedNode writes a self-closing node, and addStringWhithoutCheck passes <raw/>
		// through unescaped.
		assertEquals("<job id='O&apos;Neil &amp; &lt;co&gt;'>a&lt;b &amp; &apos;c&apos;&gt;<run at='9 &amp; &apos;ten&apos;'/>"
				+ "<step at='9 &amp; &apos;ten&apos;'><raw/></step></job>", xml.getXML());
		assertTrue(new XmlWriter().getXML().startsWith("<?xml version = '1.0'"));
	}

	@Test
	void translationFollowsTheLanguage() throws Throwable {
		// The bundle base name is ref_test_messages. initWithLocale then switches the language of
		// this same instance, and "greeting" follows it.
		TranslationManager translation = TranslationManager.allocateInstance(TranslationManager.EN_LANGUAGE, "ref_test_messages");
		assertEquals("Hello", translation.getString("greeting"));
		translation.initWithLocale(TranslationManager.IT_LANGUAGE);
		assertEquals("Ciao", translation.getString("greeting"));
		assertThrows(Throwable.class, () -> TranslationManager.allocateInstance(null, "ref_test_messages"));
	}

	@Test
	void imageTypeFromTheHeader(@TempDir Path dir) throws Exception {
		// Each row pairs header bytes with the type scanImage is expected to report. A header that
		// is not recognised must give -1.
		Object[][] headers = { { new byte[] { (byte) 0x89, 'P', 'N', 'G' }, ImageInfo.FORMAT_PNG },
				{ "GIF89a".getBytes(), ImageInfo.FORMAT_GIF }, { new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF }, ImageInfo.FORMAT_JPEG },
				{ "BM..".getBytes(), ImageInfo.FORMAT_BMP }, { "text".getBytes(), -1 } };
		for (Object[] header : headers) {
			// The same file is rewritten on each pass; Files.write truncates by default, so no
			// bytes from a longer earlier header are left behind.
			File file = Files.write(dir.resolve("image"), (byte[]) header[0]).toFile();
			ImageInfo info = new ImageInfo(file);
			info.scanImage();
			// The header text is the failure message, so a failing row can be identified.
			assertEquals(header[1], info.getType(), new String((byte[]) header[0]));
		}
		assertNotEquals(ImageInfo.FORMAT_GIF, ImageInfo.FORMAT_JPEG);
	}

	@Test
	void lexerWritesTheSubstitutedText() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An instance initializer of an anonymous subclass drives the lexer directly. The
		// substitutioner replaces only $user and returns any other lexeme unchanged.
		new REFLexerSubstitution() {
			{
				setOutputStream(out);
				setSubstitutioner(lexeme -> lexeme.equals("$user") ? "alice" : lexeme);
				addString("hello ");
				substitutionLexeme("$user");
			}
		};
		assertEquals("hello alice", out.toString());
	}

	@Test
	void keyToObjectsHashKeepsDistinctValues() throws Throwable {
		KeyToObjectsHash hash = new KeyToObjectsHash();
		hash.put("k", "a");
		hash.put("k", "a");
		hash.put("k", "b");
		// Putting "a" twice keeps it only once, so a, a, b gives [a, b].
		assertEquals(List.of("a", "b"), hash.getVectorForKey("k"));
		assertTrue(hash.removeObjectValueToKey("k", "a"));
		assertFalse(hash.keyContainsValue("k", "a"));
		// A null key is refused with a RefException instead of being stored.
		assertThrows(RefException.class, () -> hash.put(null, "a"));
	}

	@Test
	void reflectionFollowsNestedPaths() throws Exception {
		RefJobScheduleInfo schedule = new RefJobScheduleInfo();
		schedule.setJobDescription(new RefJobDescription());
		ReflectionUtils reflection = ReflectionUtils.getInstance();
		// The path segments use a different letter case from the field names, and both forms are
		// expected to resolve, so matching ignores case.
		reflection.setValueOnFieldByName(schedule, "jobDescription.LABEL", "nightly");
		assertEquals("nightly", schedule.getJobDescription().getLabel());
		assertEquals("nightly", reflection.getObjectValueFromFieldByName(schedule, "JobDescription.label"));
		// A path through a field that does not exist gives null rather than an exception.
		assertNull(reflection.getObjectValueFromFieldByName(schedule, "missing.label"));
		assertEquals("jobDescription", reflection.getFiledByName(RefJobScheduleInfo.class, "JOBDESCRIPTION").getName());
		// jobDescription is expected to be the only field of RefJobScheduleInfo whose type
		// implements BusinessObject.
		assertEquals(List.of("jobDescription"), Arrays.stream(reflection.getFieldsImplementingInterfaceClass(RefJobScheduleInfo.class,
				org.dalreza.common.business.BusinessObject.class)).map(Field::getName).toList());
	}

	@Test
	void annotatedPublicFields() {
		MessageDelegator delegator = new MessageDelegator() {
			public Object messageReceived(String senderUID, String action, Object... data) {
				return null;
			}
		};
		Field[] fields = AnnotationUtils.getInstance().getFieldForAnnotation(MessageDelegatorAction.class, delegator);
		// Eight annotated public fields are expected, all declared in MessageDelegatorInterface,
		// since the anonymous subclass adds none.
		assertEquals(8, fields.length);
		assertTrue(Arrays.stream(fields).allMatch(field -> field.getDeclaringClass() == MessageDelegatorInterface.class));
	}

	@Test
	void sortFilterText() {
		assertEquals("NAME DESC", new RefSortFilter("NAME", RefSortFilter.SORTING_DESCENDENT).toString());
		// An empty field name gives empty text, whatever the direction.
		assertEquals("", new RefSortFilter("", RefSortFilter.SORTING_ASCENDENT).toString());
	}

	@Test
	void webServiceCallsGoThroughXml() throws Exception {
		ObjectFactory factory = new ObjectFactory();
		JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);

		REFWSCallParam param = factory.createREFWSCallParam();
		param.setCallerToProxy("Calculator");
		param.setStatefull(true);
		param.getWebServicesParam().add("seven");
		StringWriter xml = new StringWriter();
		context.createMarshaller().marshal(param, xml);
		// The caller name must appear as its own element in the marshalled XML before it is read
		// back.
		assertTrue(xml.toString().contains("<callerToProxy>Calculator</callerToProxy>"), xml.toString());
		REFWSCallParam read = (REFWSCallParam) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertEquals("Calculator", read.getCallerToProxy());
		assertTrue(read.isStatefull());
		assertEquals(List.of("seven"), read.getWebServicesParam());

		// The result type gets the same marshal-then-unmarshal round trip, both of its string
		// fields surviving.
		REFWSCallResult result = factory.createREFWSCallResult();
		result.setResult("49");
		result.setErrorDescription("none");
		xml = new StringWriter();
		context.createMarshaller().marshal(result, xml);
		REFWSCallResult readResult = (REFWSCallResult) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
		assertEquals("49", readResult.getResult());
		assertEquals("none", readResult.getErrorDescription());
	}

	@Test
	void refUrlOpensARefConnection() throws Exception {
		// Passing the handler explicitly lets the ref scheme be parsed without registering it with
		// the JVM.
		URL url = new URL(null, "ref://server/Calculator", new RefURLStreamHandler());
		RefURLConnection connection = assertInstanceOf(RefURLConnection.class, url.openConnection());
		connection.connect();
		// The host part "server" is not part of the path, so only /Calculator remains.
		assertEquals("/Calculator", connection.getURL().getPath());
	}
}
