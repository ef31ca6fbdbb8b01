<html>
<body>
<p>The data entry operator is registered.</p>
<a href="index.html">Back</a>
</body>
</html>
