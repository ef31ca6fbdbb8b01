/*
 * Records two purchases, one row in photosheet and one in chemical, both stamped with the same
 * date string built from the form. Both inserts share one transaction and are committed together
 * before the request is forwarded to succ1.jsp. If either insert or any parse fails, the exception
 * is logged, DEOInsert.close rolls back whatever was inserted, and the client gets a 500 error.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DbInsert2 extends HttpServlet implements Servlet {
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter pw = response.getWriter();
		Connection con = null;
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			con = DriverManager.getConnection(
					getServletContext().getInitParameter("dbUrl"), "pls", "DB_PASSWORD");
			// Auto-commit is off so that the two rows are stored together or not at all.
			con.setAutoCommit(false);
			PreparedStatement pst = con.prepareStatement("insert into photosheet values(?,?,?,?,?,?)");

			long adate = Long.parseLong(request.getParameter("a1"));
			String amonth = request.getParameter("a2");

			long ayear = Long.parseLong(request.getParameter("a3"));
			// Day and year are parsed and the month is kept raw, so "07", "x" and "12" give
			// "7x12".
			String s1 = adate + "" + amonth + "" + ayear + "";
			String tops = request.getParameter("a20");
			String vender = request.getParameter("d21");
			String cost = request.getParameter("d22");
			String avail = request.getParameter("a4");
			String number = request.getParameter("t2");
			pst.setString(1, s1);
			pst.setString(2, tops);
			pst.setString(3, vender);
			pst.setString(4, cost);
			pst.setString(5, avail);
			pst.setString(6, number);
			pst.executeUpdate();
            // Writes a fixed marker to standard output once the photosheet insert has run.
            System.out.println("hi");
			
				PreparedStatement pst1 = con
						.prepareStatement("insert into chemical values(?,?,?,?,?,?)");

				String toc1 = request.getParameter("a21");
				String vender1 = request.getParameter("d23");
				String cost1 = request.getParameter("d24");
				String avail1 = request.getParameter("a5");
				String number1 = request.getParameter("t3");
				// The chemical row reuses the photosheet row's date string.
				pst1.setString(1, s1);
				pst1.setString(2, toc1);
				pst1.setString(3, vender1);
				pst1.setString(4, cost1);
				pst1.setString(5, avail1);
				pst1.setString(6, number1);
				pst1.executeUpdate();
				// Commit happens only after both inserts succeed; a failed second insert leaves
				// the first to be rolled back in close.
				con.commit();
		
				RequestDispatcher rd = request.getRequestDispatcher("succ1.jsp");
				rd.forward(request, response);

			
		} catch (Exception e) {
			System.out.println(e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"The purchases could not be saved.");
		} finally {
			DEOInsert.close(con);
		}

	}
}
